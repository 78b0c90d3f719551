package torneto.bilising.controller

import torneto.bilising.model.Song

import kotlin.jvm.internal.Lambda

internal class ConnectSocketFirstSong(private val playList: List<Song>) : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
                            /**
                             * An empty playlist sets nextSong to null rather than keeping the old
                             * one.
                             */
                            override fun invoke(state: DlnaUiState) = state.copy(
                                nextSong = playList.firstOrNull()
                            )
                        }
