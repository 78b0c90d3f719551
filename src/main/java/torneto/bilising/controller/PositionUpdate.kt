/*
 * Copies position and duration from a polled PositionInfo into the state and leaves every other
 * field unchanged.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaManager

internal class PositionUpdate(private val posInfo: DlnaManager.PositionInfo) : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(positionMs = posInfo.positionMs, durationMs = posInfo.durationMs)
}
