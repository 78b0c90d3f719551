/*
 * Toggles playback on a device: the network call runs on the IO dispatcher, and UI state changes
 * only after that call succeeds.
 */
package torneto.bilising.controller

import android.util.Log

import torneto.bilising.dlna.DlnaDevice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayController.togglePauseRequest(paused: Boolean, device: DlnaDevice) {
    try {
        // paused describes the current state, so true resumes playback and false pauses it.
        if (paused) {
            withContext(Dispatchers.IO) { playDevice(device) }
            updateState(PlayingUpdate)
        } else {
            withContext(Dispatchers.IO) { pauseDevice(device) }
            updateState(PausedUpdate)
        }
    } catch (e: Exception) {
        Log.e("PlayController", "Toggle pause failed: ${e.message}")
    }
}
