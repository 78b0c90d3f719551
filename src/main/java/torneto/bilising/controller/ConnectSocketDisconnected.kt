/*
 * Reducer that sets the socket state to DISCONNECTED; the song, playback and error fields keep
 * their values.
 */
package torneto.bilising.controller

internal object ConnectSocketDisconnected : (DlnaUiState) -> DlnaUiState {
                    override fun invoke(state: DlnaUiState) = state.copy(
                        socketState = ConnectionState.DISCONNECTED
                    )
                }
