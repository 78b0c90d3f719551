/*
 * Reducer for the start of playback: it shows FETCHING with a progress message, makes the song
 * current and clears any earlier error.
 */
package torneto.bilising.controller

import torneto.bilising.model.Song

internal class PlaySongFetching(private val song: Song) : (DlnaUiState) -> DlnaUiState {
            override fun invoke(state: DlnaUiState) = state.copy(
                playbackState = PlaybackState.FETCHING,
                currentPlaybackMessage = "获取播放地址中...",
                currentSong = song,
                lastError = ""
            )
        }
