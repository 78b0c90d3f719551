package torneto.bilising.controller

import torneto.bilising.model.Song

import kotlin.jvm.internal.Lambda

internal class PlaySongFetching(private val song: Song) : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
            /**
             * Sets currentSong and clears lastError up front so a stale error is not shown.
             */
            override fun invoke(state: DlnaUiState) = state.copy(
                playbackState = PlaybackState.FETCHING,
                currentPlaybackMessage = "获取播放地址中...",
                currentSong = song,
                lastError = ""
            )
        }
