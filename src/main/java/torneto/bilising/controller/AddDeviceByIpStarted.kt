/*
 * Reducer run when an add-by-IP attempt begins: it sets the adding flag and clears any earlier
 * error.
 */
package torneto.bilising.controller

internal object AddDeviceByIpStarted : (DlnaUiState) -> DlnaUiState {
            override fun invoke(state: DlnaUiState) = state.copy(
                isAddingDevice = true,
                lastError = ""
            )
        }
