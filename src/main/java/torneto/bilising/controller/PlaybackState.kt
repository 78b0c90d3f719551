package torneto.bilising.controller

/**
 * Stages of casting one song: URL fetch, URI push, play, then stop or error.
 */
enum class PlaybackState {
    IDLE,       // 空闲（无歌曲）
    FETCHING,   // 获取播放 URL 中
    PUSHING,    // 设置投屏 URI / 缓冲
    PLAYING,    // 正在播放
    STOPPED,    // 播放完毕并停止
    ERROR       // 发生错误
}
