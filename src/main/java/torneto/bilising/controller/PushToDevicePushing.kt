/*
 * Reducer showing that the stream address is being sent to the device: the state becomes PUSHING
 * with a matching message.
 */
package torneto.bilising.controller

internal object PushToDevicePushing : (DlnaUiState) -> DlnaUiState {
            override fun invoke(state: DlnaUiState) = state.copy(
                    playbackState = PlaybackState.PUSHING,
                    currentPlaybackMessage = "推送到设备中..."
                )
        }
