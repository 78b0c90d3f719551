/*
 * Reducer that sets nextSong to the first song of the given playlist; an empty playlist sets
 * nextSong to null.
 */
package torneto.bilising.controller

import torneto.bilising.model.Song


internal class ConnectSocketFirstSong(private val playList: List<Song>) : (DlnaUiState) -> DlnaUiState {
                            override fun invoke(state: DlnaUiState) = state.copy(
                                nextSong = playList.firstOrNull()
                            )
                        }
