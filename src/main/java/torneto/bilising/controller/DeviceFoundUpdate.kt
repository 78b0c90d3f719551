package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice

/**
 * Appends in discovery order; the first device seen with a URL wins.
 */
internal class DeviceFoundUpdate(private val device: DlnaDevice) : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState {
        // Devices are identified by their control URL; skip ones already listed
        if (current.dlnaDevices.any { it.controlUrl == device.controlUrl }) return current
        return current.copy(dlnaDevices = current.dlnaDevices + device)
    }
}
