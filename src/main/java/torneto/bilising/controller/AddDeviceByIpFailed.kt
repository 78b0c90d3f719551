package torneto.bilising.controller

import kotlin.jvm.internal.Lambda

/**
 * Ends the add; a null exception message shows as "null" in text.
 */
internal class AddDeviceByIpFailed(private val error: Exception) : Lambda<DlnaUiState>(1), (DlnaUiState) -> DlnaUiState {
            override fun invoke(state: DlnaUiState) = state.copy(
                isAddingDevice = false,
                lastError = "连接失败: ${error.message}"
            )
        }
