/*
 * Applies an update function to the current UI state and stores the result.
 */
package torneto.bilising.controller

internal fun PlayController.updateState(update: (DlnaUiState) -> DlnaUiState) {
    val newState = update(_uiState.value)
    _uiState.value = newState
    // A blank message leaves the notification untouched.
    if (newState.currentPlaybackMessage.isNotBlank()) {
        updateServiceNotification(newState.currentPlaybackMessage)
    }
}
