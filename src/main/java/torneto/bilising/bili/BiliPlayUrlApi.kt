/*
 * Turns a BV id and page into a media URL in two requests: view yields the aid and that page's
 * cid, then playurl yields a URL for the pair.
 */
package torneto.bilising.bili

import org.json.JSONObject
import java.io.IOException
import java.net.URL

/**
 * The Bilibili web API (base address: setting `bilising.api`); a code other than 0 throws with its message.
 */
object BiliPlayUrlApi {
    data class VideoInfo(val aid: Long, val cid: Long)

    fun getVideoInfoWithPage(bvid: String, page: Int): VideoInfo {
        val data = get("/x/web-interface/view?bvid=$bvid")
        val pages = data.getJSONArray("pages")
        for (i in 0 until pages.length()) {
            val p = pages.getJSONObject(i)
            // Matched by each entry's page field, not by its list index.
            if (p.getInt("page") == page) return VideoInfo(data.getLong("aid"), p.getLong("cid"))
        }
        throw IOException("视频没有第${page}P")
    }

    fun getPlayUrl(aid: Long, cid: Long): String =
        get("/x/player/playurl?avid=$aid&cid=$cid").getJSONArray("durl").getJSONObject(0).getString("url")

    private fun get(path: String): JSONObject {
        // The base address is read on every call, so changing the property takes effect at once.
        val json = JSONObject(URL(System.getProperty("bilising.api", "https://api.bilibili.com") + path).readText())
        if (json.getInt("code") != 0) throw IOException(json.optString("message"))
        return json.getJSONObject("data")
    }
}
