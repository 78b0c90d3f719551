/*
 * Runs each screen action as a job in one supervised main-thread scope: it posts a state through
 * updateState, then does blocking renderer, Bilibili or socket work on Dispatchers.IO.
 * pushToDevice loads a URI on a renderer and starts a once-a-second poll that posts positions and,
 * when the track ends, calls playNext. playNext plays the song server's queue head and sends
 * "next", so a connected queue advances on its own.
 */
package torneto.bilising.controller

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import torneto.bilising.R
import torneto.bilising.dlna.DlnaDevice
import torneto.bilising.dlna.DlnaManager
import torneto.bilising.model.Song
import java.io.PrintWriter
import java.net.Socket

private const val TAG = "PlayController"

/**
 * Holds the screen's state and runs the renderer, Bilibili and song-request jobs behind it.
 */
class PlayController(private val context: Context) {
    internal val _uiState = MutableStateFlow(DlnaUiState())
    val uiState: StateFlow<DlnaUiState> = _uiState
    internal val dlnaManager = DlnaManager()
    /**
     * selectDevice pushes this pair only when both are set, and clears both first so a second
     * selection cannot push the same song again.
     */
    internal var pendingSong: Song? = null
    internal var pendingPlayUrl: String? = null
    /**
     * SupervisorJob keeps one failed job from cancelling its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var pollJob: Job? = null
    /**
     * Writer to the song server; null until connectSocket connects, so playNext sends nothing
     * before that.
     */
    private var server: PrintWriter? = null

    fun searchDevices() {
        updateState(SearchDevicesStart)
        scope.launch {
            try {
                withContext(Dispatchers.IO) { dlnaManager.search(OnDeviceFound(this@PlayController)) }
            } catch (e: Exception) {
                updateState(SearchFailedUpdate(e))
            }
            // Runs after a failure as well, since the catch does not rethrow, so the searching
            // flag is cleared either way.
            updateState(SearchFinishedUpdate)
        }
    }

    fun addDeviceByIp(ip: String) {
        updateState(AddDeviceByIpStarted)
        scope.launch {
            try {
                val device = withContext(Dispatchers.IO) { dlnaManager.findByIp(ip) }
                // A null from findByIp (no answer within 2 s) is reported with the address; only
                // exceptions go to the failure update.
                updateState(if (device != null) AddDeviceByIpDeviceAdded(device) else AddDeviceByIpNotFound(ip))
            } catch (e: Exception) {
                updateState(AddDeviceByIpFailed(e))
            }
        }
    }

    fun selectDevice(device: DlnaDevice) {
        updateState(DeviceSelectedUpdate(device))
        val song = pendingSong ?: return
        val playUrl = pendingPlayUrl ?: return
        pendingSong = null
        pendingPlayUrl = null
        scope.launch {
            try {
                pushToDevice(device, song, playUrl)
            } catch (e: Exception) {
                handlePlayError("播放失败: ${e.message}", song)
            }
        }
    }

    fun playSong(song: Song) {
        updateState(PlaySongFetching(song))
        scope.launch(Dispatchers.IO) { playSongCoroutine(song) }
    }

    internal suspend fun pushToDevice(device: DlnaDevice, song: Song, playUrl: String) {
        pollJob?.cancel()
        updateState(PushToDevicePushing)
        withContext(Dispatchers.IO) {
            dlnaManager.setAVTransportURI(device, playUrl)
            playDevice(device)
        }
        updateState(PushToDevicePlaying)
        // Every second until the renderer, having played, reports STOPPED; then the next song
        pollJob = scope.launch(Dispatchers.IO) {
            var played = false
            while (true) {
                delay(1000)
                // A failed poll is logged and retried a second later without touching state.
                val (state, info) = try { pollDevice(device) } catch (e: Exception) { Log.w(TAG, "Poll: $e"); continue }
                // Drops a poll that finished after this loop was cancelled, so it cannot overwrite
                // the next track's position.
                ensureActive()
                info?.let { updateState(PositionUpdate(it)) }
                // The end needs PLAYING before STOPPED, so a STOPPED reported before the new URI
                // starts does not count: STOPPED, PLAYING, PLAYING, STOPPED ends on the fourth
                // poll.
                played = played || state == "PLAYING"
                if (played && state == "STOPPED") break
            }
            updateState(PlaybackEndedUpdate)
            playNext()
        }
    }

    internal fun handlePlayError(message: String, song: Song) {
        updateState(HandlePlayErrorState(message))
        Log.e(TAG, "${song.title} (${song.url}): $message")
    }

    fun togglePause() {
        // Does nothing until a renderer is selected.
        val device = _uiState.value.selectedDevice ?: return
        scope.launch { togglePauseRequest(_uiState.value.isPaused, device) }
    }

    fun seekTo(positionMs: Long) {
        val device = _uiState.value.selectedDevice ?: return
        scope.launch {
            try {
                withContext(Dispatchers.IO) { seekDevice(device, positionMs) }
                // Position is set only after the renderer accepts; a failed seek is just logged
                // and leaves state unchanged.
                updateState(SeekPositionUpdate(positionMs))
            } catch (e: Exception) {
                Log.e(TAG, "Seek failed: ${e.message}")
            }
        }
    }

    // Each line from the song-request server at "host:port" is its queue
    fun connectSocket(address: String) {
        scope.launch(Dispatchers.IO) {
            try {
                Socket(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt()).use { socket ->
                    server = PrintWriter(socket.getOutputStream().writer(), true)
                    updateState(ConnectSocketConnected)
                    // Blocks until the server closes; a line that is not a JSON array throws and
                    // ends the connection.
                    socket.getInputStream().bufferedReader().forEachLine { onQueue(JSONArray(it)) }
                }
            } catch (e: Exception) {
                updateState(ConnectSocketError("连接失败: ${e.message}"))
            }
            updateState(ConnectSocketDisconnected)
        }
    }

    private fun onQueue(queue: JSONArray) {
        val playList = (0 until queue.length()).map { i ->
            queue.getJSONObject(i).run { Song(optString("title"), optString("producer"), optString("url"), optString("user_name")) }
        }
        // Read before the update, so the choice below reflects the state the queue arrived in.
        val state = _uiState.value.playbackState
        updateState(if (state == PlaybackState.ERROR) ConnectSocketFirstSongRetry(playList) else ConnectSocketFirstSong(playList))
        // In any other state the queue only updates the state; the running poll loop calls
        // playNext when its track ends.
        if (state == PlaybackState.IDLE || state == PlaybackState.STOPPED || state == PlaybackState.ERROR) playNext()
    }

    // Takes the queue's head (the server then drops it and sends the rest), or resets when there is none
    private fun playNext() {
        val song = _uiState.value.nextSong ?: return updateState(ConnectSocketReset)
        playSong(song)
        server?.println("next")
    }

    internal fun updateServiceNotification(message: String) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val name = context.getString(R.string.app_name)
        // Recreating a channel with an existing id is a no-op, and the fixed id 1 makes each
        // message replace the last one.
        manager.createNotificationChannel(NotificationChannel("playback", name, NotificationManager.IMPORTANCE_LOW))
        manager.notify(1, Notification.Builder(context, "playback").setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(name).setContentText(message).setOngoing(true).build())
    }
}
