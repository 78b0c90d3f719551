/*
 * Pauses the device through dlnaManager and returns the manager's string result unchanged.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice

internal suspend fun PlayController.pauseDevice(device: DlnaDevice): String =
    dlnaManager.pause(device)
