package torneto.bilising.bili

/**
 * Reads the BV id and the page (`p=` in the query, 1 when absent) from a video URL or a bare BV id.
 */
object BiliParser {
    data class BvidInfo(val bvid: String, val page: Int)

    fun parse(url: String): BvidInfo? {
        val bvid = Regex("BV[0-9A-Za-z]{10}").find(url)?.value ?: return null
        val page = Regex("[?&]p=(\\d+)").find(url)?.groupValues?.get(1)?.toInt() ?: 1
        return BvidInfo(bvid, page)
    }
}
