/*
 * Overwrites only positionMs in the state and keeps the duration and all other fields.
 */
package torneto.bilising.controller

internal class SeekPositionUpdate(private val positionMs: Long) : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(positionMs = positionMs)
}
