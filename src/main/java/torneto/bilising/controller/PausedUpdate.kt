/*
 * Marks the state as paused by setting isPaused and the matching status message.
 */
package torneto.bilising.controller

internal object PausedUpdate : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(currentPlaybackMessage = "已暂停", isPaused = true)
}
