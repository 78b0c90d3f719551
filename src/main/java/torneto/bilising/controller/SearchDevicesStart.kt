/*
 * Begins a search by clearing the devices found earlier and setting isSearching.
 */
package torneto.bilising.controller

internal object SearchDevicesStart : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(dlnaDevices = emptyList(), isSearching = true)
}
