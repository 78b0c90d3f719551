/*
 * Reducer that changes only the message, asking the user to pick a DLNA device; playbackState is
 * kept as it was.
 */
package torneto.bilising.controller

internal object PlaySongUrlReady : (DlnaUiState) -> DlnaUiState {
                override fun invoke(state: DlnaUiState) = state.copy(
                    currentPlaybackMessage = "已获取播放地址，请选择DLNA设备"
                )
            }
