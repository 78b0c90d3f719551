/*
 * Reducer that clears the current song and sets playback back to IDLE with the no-song message;
 * nextSong, devices and errors are kept.
 */
package torneto.bilising.controller

internal object ConnectSocketReset : (DlnaUiState) -> DlnaUiState {
                    override fun invoke(state: DlnaUiState) = state.copy(
                        currentSong = null,
                        playbackState = PlaybackState.IDLE,
                        currentPlaybackMessage = "暂无歌曲"
                    )
                }
