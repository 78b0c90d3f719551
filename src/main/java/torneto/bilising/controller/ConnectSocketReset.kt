package torneto.bilising.controller

import kotlin.jvm.internal.Lambda

internal object ConnectSocketReset : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
                    /**
                     * Clears the current song and returns playback to IDLE with the placeholder
                     * message.
                     */
                    override fun invoke(state: DlnaUiState) = state.copy(
                        currentSong = null,
                        playbackState = PlaybackState.IDLE,
                        currentPlaybackMessage = "暂无歌曲"
                    )
                }
