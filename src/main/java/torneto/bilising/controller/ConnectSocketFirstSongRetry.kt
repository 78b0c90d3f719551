/*
 * Reducer with the same effect as ConnectSocketFirstSong: nextSong becomes the playlist's first
 * entry, or null when the list is empty.
 */
package torneto.bilising.controller

import torneto.bilising.model.Song


internal class ConnectSocketFirstSongRetry(private val playList: List<Song>) : (DlnaUiState) -> DlnaUiState {
                            override fun invoke(state: DlnaUiState) = state.copy(
                                nextSong = playList.firstOrNull()
                            )
                        }
