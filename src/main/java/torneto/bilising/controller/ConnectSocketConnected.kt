/*
 * Reducer that sets the socket state to CONNECTED and leaves every other state field unchanged.
 */
package torneto.bilising.controller

internal object ConnectSocketConnected : (DlnaUiState) -> DlnaUiState {
                    override fun invoke(state: DlnaUiState) = state.copy(
                        socketState = ConnectionState.CONNECTED
                    )
                }
