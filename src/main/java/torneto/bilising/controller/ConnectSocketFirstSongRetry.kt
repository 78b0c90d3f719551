package torneto.bilising.controller

import torneto.bilising.model.Song

import kotlin.jvm.internal.Lambda

internal class ConnectSocketFirstSongRetry(private val playList: List<Song>) : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
                            /**
                             * Same update as ConnectSocketFirstSong; an empty list leaves nextSong
                             * null.
                             */
                            override fun invoke(state: DlnaUiState) = state.copy(
                                nextSong = playList.firstOrNull()
                            )
                        }
