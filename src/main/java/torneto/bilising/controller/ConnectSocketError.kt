package torneto.bilising.controller

import kotlin.jvm.internal.Lambda

internal class ConnectSocketError(private val error: String) : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
                                    /**
                                     * Records the error only; socket and playback state are left
                                     * as they are.
                                     */
                                    override fun invoke(state: DlnaUiState) = state.copy(
                                        lastError = error
                                    )
                                }
