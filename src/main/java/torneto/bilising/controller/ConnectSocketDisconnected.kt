package torneto.bilising.controller

import kotlin.jvm.internal.Lambda

/**
 * Disconnect touches socketState alone; the current song and errors are kept.
 */
internal object ConnectSocketDisconnected : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
                    override fun invoke(state: DlnaUiState) = state.copy(
                        socketState = ConnectionState.DISCONNECTED
                    )
                }
