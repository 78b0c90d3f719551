/*
 * Reducer for a successful push: playback becomes PLAYING and unpaused, and position and duration
 * are reset to 0, so no values from the previous song remain.
 */
package torneto.bilising.controller

internal object PushToDevicePlaying : (DlnaUiState) -> DlnaUiState {
                    override fun invoke(state: DlnaUiState) = state.copy(
                        playbackState = PlaybackState.PLAYING,
                        currentPlaybackMessage = "播放中",
                        isPaused = false,
                        positionMs = 0L,
                        durationMs = 0L
                    )
                }
