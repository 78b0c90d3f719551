/*
 * Builds a state update that marks the given device as selected and clears any earlier error
 * message.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice

internal class DeviceSelectedUpdate(private val device: DlnaDevice) : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(selectedDevice = device, lastError = "")
}
