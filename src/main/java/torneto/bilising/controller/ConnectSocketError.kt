/*
 * Reducer that stores socket error text as the last error without touching socketState, so the
 * connection status is set elsewhere.
 */
package torneto.bilising.controller

internal class ConnectSocketError(private val error: String) : (DlnaUiState) -> DlnaUiState {
                                    override fun invoke(state: DlnaUiState) = state.copy(
                                        lastError = error
                                    )
                                }
