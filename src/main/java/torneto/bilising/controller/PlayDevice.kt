/*
 * Starts playback on the device through dlnaManager and returns its string result unchanged.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice

internal suspend fun PlayController.playDevice(device: DlnaDevice): String =
    dlnaManager.play(device)
