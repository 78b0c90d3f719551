/*
 * Reducer that puts playback into ERROR and writes the same message to both the playback message
 * and lastError.
 */
package torneto.bilising.controller

internal class HandlePlayErrorState(private val message: String) : (DlnaUiState) -> DlnaUiState {
            override fun invoke(state: DlnaUiState) = state.copy(
                playbackState = PlaybackState.ERROR,
                currentPlaybackMessage = message,
                lastError = message
            )
        }
