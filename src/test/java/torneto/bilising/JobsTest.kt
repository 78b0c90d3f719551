/*
 * Drives MainActivity and its PlayController end to end against local python3 servers launched
 * from stubs/: a renderer, the Bilibili API and a song-request server. System properties point
 * DlnaManager and BiliPlayUrlApi at them. Each test triggers actions through clicks or controller
 * calls and polls state with waitFor.
 */
package torneto.bilising

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import torneto.bilising.controller.*
import torneto.bilising.dlna.DlnaDevice
import torneto.bilising.model.Song
import java.io.File
import java.net.ServerSocket

/** Each job from MainActivity on the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * Every launched script, so stopStubs can destroy them after each test.
     */
    private val stubs = mutableListOf<Process>()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val controller = activity.controller
    private val state get() = controller.uiState.value
    private var ssdp = ""

    private fun stub(vararg args: String): String {
        val process = ProcessBuilder("python3", *args).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        stubs += process
        // Blocks until the script's first output line and takes its first word as the port.
        return "127.0.0.1:" + process.inputStream.bufferedReader().readLine().substringBefore(' ')
    }

    private fun startStubs(trackSeconds: Int) {
        ssdp = stub("stubs/renderer.py", "0", "0", "$trackSeconds", "Living Room", "Kitchen")
        // Pointing the property at the renderer makes search send its M-SEARCH straight there
        // instead of to the multicast group.
        System.setProperty("bilising.ssdp", ssdp)
        System.setProperty("bilising.api", "http://" + stub("stubs/bili_api.py", "0"))
    }

    @After
    fun stopStubs() = stubs.forEach(Process::destroy)

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            // Runs pending main-looper work, so coroutines on Dispatchers.Main advance between
            // checks.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Fails after 20 s with the current state in the message.
            assertTrue("timed out; state: $state", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    /**
     * Finds views whose text contains the given text. single() fails on zero or several matches,
     * and a device button still matches once its label gains the check mark.
     */
    private fun click(text: String) = ArrayList<View>().also {
        activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
    }.single().performClick()

    /**
     * Depth-first text of every TextView, buttons and edit fields included, one per line.
     */
    private fun screen(view: View = activity.window.decorView): String = when (view) {
        is ViewGroup -> (0 until view.childCount).joinToString("") { screen(view.getChildAt(it)) }
        is TextView -> "${view.text}\n"
        else -> ""
    }

    private fun addAndSelectRenderer(): DlnaDevice {
        // The renderer's address doubles as the IP for a direct M-SEARCH.
        controller.addDeviceByIp(ssdp)
        waitFor { state.dlnaDevices.isNotEmpty() }
        click("Living Room")
        return state.selectedDevice!!
    }

    private fun play(url: String) = controller.playSong(Song("Song", "Producer", url, "fan"))

    private fun playing() = state.playbackState == PlaybackState.PLAYING

    /**
     * Binds a free port and closes it at once, so nothing listens there.
     */
    private fun closedPort() = "127.0.0.1:${ServerSocket(0).use { it.localPort }}"

    @Test
    fun startShowsStateAndPostsMessage() {
        assertEquals("BiliSing", activity.title)
        waitFor { "暂无歌曲" in screen() }
        println("${activity.title}\n${screen()}")
        // Posting this state alone must raise exactly one notification carrying its message.
        controller.updateState(PlaySongUrlReady)
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("已获取播放地址，请选择DLNA设备", notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun searchListsEachRendererOnce() {
        startStubs(60)
        click("搜索设备")
        waitFor { !state.isSearching }
        // Exact order with no duplicates, although search listens for the full 3 s.
        assertEquals(listOf("Living Room", "Kitchen"), state.dlnaDevices.map { it.name })
    }

    @Test
    fun addByIpFindsRendererOrNamesTheAddress() {
        startStubs(60)
        assertTrue(addAndSelectRenderer().controlUrl.matches(Regex("http://127.0.0.1:\\d+/r0/control")))
        val nobody = closedPort()
        controller.addDeviceByIp(nobody)
        waitFor { !state.isAddingDevice }
        assertTrue(state.lastError.startsWith("未能在 $nobody 找到DLNA设备"))
    }

    @Test
    fun songResolvedBeforeSelectionPlaysItsPageOnceSelected() {
        startStubs(60)
        // p=2 picks the second page; t=5 is ignored by the parser.
        play("https://www.bilibili.com/video/BV1bb4y1x7Q2/?p=2&t=5")
        waitFor { state.currentPlaybackMessage == "已获取播放地址，请选择DLNA设备" }
        val device = addAndSelectRenderer()
        waitFor(::playing)
        // The raw reply shows which media URI the renderer was given.
        assertTrue(controller.dlnaManager.soap(device, "GetPositionInfo").contains("/media/50022.mp4</TrackURI>"))
        assertEquals("PLAYING", controller.dlnaManager.getTransportState(device))
    }

    @Test
    fun unresolvableSongsEndInTheirStepsError() {
        startStubs(60)
        play("https://www.bilibili.com/")
        waitFor { state.lastError == "无法解析视频URL" }
        // A well-formed id that the API rejects with "not found".
        play("BV1zz4y1x7Q9")
        waitFor { state.playbackState == PlaybackState.ERROR }
        assertEquals("获取视频信息失败: not found", state.currentPlaybackMessage)
    }

    @Test
    fun pauseResumeSeekAndProgress() {
        startStubs(600)
        val device = addAndSelectRenderer()
        play("BV1aa4y1x7Q1")
        waitFor(::playing)
        click("暂停")
        waitFor { state.isPaused }
        assertEquals("PAUSED_PLAYBACK", controller.dlnaManager.getTransportState(device))
        click("继续")
        waitFor { !state.isPaused }
        assertEquals("PLAYING", controller.dlnaManager.getTransportState(device))
        controller.seekTo(300_000)
        waitFor { state.positionMs > 300_000 }
        assertTrue(controller.dlnaManager.getPositionInfo(device).positionMs >= 300_000)
    }

    @Test
    fun queuePlaysSongAfterSongUntilEmpty() {
        startStubs(2)
        addAndSelectRenderer()
        val queue = File.createTempFile("queue", ".json")
        // The second entry carries its page in the bare id's query.
        queue.writeText("""[{"title":"一","url":"BV1aa4y1x7Q1"},{"title":"二","url":"BV1bb4y1x7Q2?p=3"}]""")
        controller.connectSocket(stub("stubs/song_server.py", "0", queue.path))
        waitFor { state.currentSong?.title == "一" && state.nextSong?.title == "二" && playing() }
        assertEquals(ConnectionState.CONNECTED, state.socketState)
        waitFor { state.currentSong?.title == "二" && playing() }
        // With no next song, playNext resets and the screen falls back to the idle message.
        waitFor { state.currentSong == null && "暂无歌曲" in screen() }
        controller.connectSocket(closedPort())
        // A refused connection reports the error and then the disconnection.
        waitFor { state.lastError.startsWith("连接失败") && state.socketState == ConnectionState.DISCONNECTED }
    }
}
