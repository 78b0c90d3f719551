/*
 * Reducer for a failed add-by-IP attempt: it clears the adding flag and stores the exception
 * message as the error.
 */
package torneto.bilising.controller

internal class AddDeviceByIpFailed(private val error: Exception) : (DlnaUiState) -> DlnaUiState {
            override fun invoke(state: DlnaUiState) = state.copy(
                isAddingDevice = false,
                lastError = "连接失败: ${error.message}"
            )
        }
