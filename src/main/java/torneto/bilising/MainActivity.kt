/*
 * Builds the single screen in code and wires it to a PlayController. Button clicks and the seek
 * bar call controller methods. A coroutine collects the controller's uiState, and render rebuilds
 * the device list, pause label, seek bar and status text from each snapshot. The controller is
 * created first in onCreate because the click lambdas and the collector both use it. The collector
 * is cancelled in onDestroy.
 */
package torneto.bilising

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import torneto.bilising.controller.DlnaUiState
import torneto.bilising.controller.PlayController

/**
 * The one screen, built in code: song server, renderers, playback controls and the state.
 */
class MainActivity : Activity() {
    /**
     * Not private, so tests can reach the controller that the screen drives.
     */
    lateinit var controller: PlayController
    private val scope = MainScope()
    private lateinit var devices: LinearLayout
    private lateinit var pause: Button
    private lateinit var seek: SeekBar
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller = PlayController(this)
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        val server = EditText(this)
        val ip = EditText(this)
        devices = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        pause = button("暂停") { controller.togglePause() }
        seek = SeekBar(this)
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            // Seeks only when the finger lifts, so one drag sends one Seek request with the final
            // position.
            override fun onStopTrackingTouch(bar: SeekBar) = controller.seekTo(bar.progress.toLong())
        })
        status = TextView(this)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        listOf(server, button("连接") { controller.connectSocket(server.text.toString().trim()) },
            button("搜索设备") { controller.searchDevices() }, ip, button("添加") { controller.addDeviceByIp(ip.text.toString().trim()) },
            devices, pause, seek, status).forEach(root::addView)
        setContentView(ScrollView(this).apply { addView(root) })
        // Runs on MainScope's main dispatcher, so render touches views on the UI thread.
        scope.launch { controller.uiState.collect(::render) }
    }

    override fun onDestroy() {
        // Stops the collector before the views go away.
        scope.cancel()
        super.onDestroy()
    }

    private fun button(text: String, onClick: () -> Unit) = Button(this).apply {
        this.text = text
        setOnClickListener { onClick() }
    }

    private fun render(state: DlnaUiState) {
        // Rebuilt on each snapshot, so the buttons match state.dlnaDevices and the check mark
        // follows the selection.
        devices.removeAllViews()
        for (device in state.dlnaDevices) {
            val mark = if (device == state.selectedDevice) "✓ " else ""
            devices.addView(button("$mark${device.name} (${device.ipAddress})") { controller.selectDevice(device) })
        }
        pause.text = if (state.isPaused) "继续" else "暂停"
        seek.max = state.durationMs.toInt()
        // Skipped while the user holds the thumb, so polled positions do not pull it away
        // mid-drag.
        if (!seek.isPressed) seek.progress = state.positionMs.toInt()
        val song = state.currentSong?.run { "$title - $producer ($user_name)" } ?: ""
        status.text = "服务器: ${state.socketState}\n设备: ${state.selectedDevice?.name ?: "未选择"}\n当前: $song\n" +
            "下一首: ${state.nextSong?.title ?: ""}\n${state.currentPlaybackMessage}\n" +
            "${time(state.positionMs)} / ${time(state.durationMs)}\n${state.lastError}"
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives 2:05 and 3725000 ms gives 62:05.
     */
    private fun time(ms: Long) = "%d:%02d".format(ms / 60000, ms / 1000 % 60)
}
