/*
 * Turns a song's page URL into a playable stream address in three steps: parse the URL, look up
 * the video info for its page, then fetch the play URL from the aid and cid. The address then goes
 * to the selected DLNA device, or it is held until a device is chosen. Any failing step reports
 * its own message through handlePlayError and stops.
 */
package torneto.bilising.controller

import torneto.bilising.bili.BiliParser
import torneto.bilising.bili.BiliPlayUrlApi
import torneto.bilising.model.Song

internal suspend fun PlayController.playSongCoroutine(song: Song) {
    try {
        val bvidInfo = BiliParser.parse(song.url)
        if (bvidInfo == null) {
            handlePlayError("无法解析视频URL", song)
            return
        }

        // This inner try/catch gives the lookup step its own error text. Failures outside the
        // inner catches, including those from pushToDevice, reach the outer generic catch.
        val videoInfo = try {
            BiliPlayUrlApi.getVideoInfoWithPage(bvidInfo.bvid, bvidInfo.page)
        } catch (error: Exception) {
            handlePlayError("获取视频信息失败: ${error.message}", song)
            return
        }

        val playUrl = try {
            BiliPlayUrlApi.getPlayUrl(videoInfo.aid, videoInfo.cid)
        } catch (error: Exception) {
            handlePlayError("获取播放地址失败: ${error.message}", song)
            return
        }

        // Without a selected device, keep the resolved URL until one is chosen
        val selectedDevice = _uiState.value.selectedDevice
        if (selectedDevice == null) {
            pendingSong = song
            pendingPlayUrl = playUrl
            updateState(PlaySongUrlReady)
            return
        }

        pushToDevice(selectedDevice, song, playUrl)
    } catch (error: Exception) {
        handlePlayError("播放失败: ${error.message}", song)
    }
}
