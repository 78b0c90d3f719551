package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice
import torneto.bilising.dlna.DlnaManager

/**
 * A failed transport-state query propagates; only the position query may fail quietly.
 */
internal suspend fun PlayController.pollDevice(device: DlnaDevice): Pair<String, DlnaManager.PositionInfo?> {
    val s = dlnaManager.getTransportState(device)
    // A failed position query still reports the transport state
    val info = try { dlnaManager.getPositionInfo(device) } catch (_: Exception) { null }
    return s to info
}
