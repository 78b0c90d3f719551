package torneto.bilising.controller

import kotlin.jvm.internal.Lambda

internal class HandlePlayErrorState(private val message: String) : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
            /**
             * Writes the same message to both the playback line and lastError.
             */
            override fun invoke(state: DlnaUiState) = state.copy(
                playbackState = PlaybackState.ERROR,
                currentPlaybackMessage = message,
                lastError = message
            )
        }
