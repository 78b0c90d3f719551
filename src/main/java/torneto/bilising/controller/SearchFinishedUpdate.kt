/*
 * Clears isSearching when a search ends and keeps the list of found devices.
 */
package torneto.bilising.controller

internal object SearchFinishedUpdate : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(isSearching = false)
}
