/*
 * Resets the state when playback ends: it sets STOPPED and an end message, and zeroes position and
 * duration so progress starts again.
 */
package torneto.bilising.controller

internal object PlaybackEndedUpdate : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(
            playbackState = PlaybackState.STOPPED,
            currentPlaybackMessage = "播放结束",
            positionMs = 0L,
            durationMs = 0L
        )
}
