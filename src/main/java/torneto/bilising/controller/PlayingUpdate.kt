/*
 * Marks playback as running by clearing isPaused and setting the playing status message.
 */
package torneto.bilising.controller

internal object PlayingUpdate : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(currentPlaybackMessage = "播放中", isPaused = false)
}
