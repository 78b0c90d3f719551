/*
 * Records a failed device search in lastError and appends the exception's message.
 */
package torneto.bilising.controller

internal class SearchFailedUpdate(private val e: Exception) : (DlnaUiState) -> DlnaUiState {
    override fun invoke(current: DlnaUiState): DlnaUiState =
        current.copy(lastError = "设备搜索失败: ${e.message}")
}
