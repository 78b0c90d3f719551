/*
 * Defines the immutable snapshot the screen renders and the song-server connection flag; the
 * defaults describe a fresh start with no renderer, no song and zero position.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice
import torneto.bilising.model.Song

/**
 * Shown as-is in the status text under the server label.
 */
enum class ConnectionState { DISCONNECTED, CONNECTED }

/**
 * Everything the screen shows; each change goes through updateState.
 */
data class DlnaUiState(
    val dlnaDevices: List<DlnaDevice> = emptyList(),
    val selectedDevice: DlnaDevice? = null,
    val isSearching: Boolean = false,
    val isAddingDevice: Boolean = false,
    val lastError: String = "",
    val socketState: ConnectionState = ConnectionState.DISCONNECTED,
    val currentSong: Song? = null,
    val nextSong: Song? = null,
    val playbackState: PlaybackState = PlaybackState.IDLE,
    val currentPlaybackMessage: String = "暂无歌曲",
    val isPaused: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L
)
