/*
 * Passes each discovered device to the controller as a DeviceFoundUpdate, which skips devices
 * whose control URL is already listed.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice

internal class OnDeviceFound(private val controller: PlayController) : (DlnaDevice) -> Unit {
    override fun invoke(device: DlnaDevice) {
        controller.updateState(DeviceFoundUpdate(device))
    }
}
