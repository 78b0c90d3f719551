/*
 * Seeks the device to positionMs milliseconds through dlnaManager and returns its string result.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice

internal suspend fun PlayController.seekDevice(device: DlnaDevice, positionMs: Long): String =
    dlnaManager.seek(device, positionMs)
