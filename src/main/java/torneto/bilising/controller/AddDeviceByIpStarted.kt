package torneto.bilising.controller

import kotlin.jvm.internal.Lambda

/**
 * Marks an add in progress and clears any earlier error message.
 */
internal object AddDeviceByIpStarted : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
            override fun invoke(state: DlnaUiState) = state.copy(
                isAddingDevice = true,
                lastError = ""
            )
        }
