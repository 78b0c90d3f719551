package torneto.bilising.controller

import kotlin.jvm.internal.Lambda

/**
 * Only socketState changes; playback and device fields keep their values.
 */
internal object ConnectSocketConnected : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
                    override fun invoke(state: DlnaUiState) = state.copy(
                        socketState = ConnectionState.CONNECTED
                    )
                }
