/*
 * Reducer for when no DLNA device answers at the given IP: it ends the adding state and records an
 * error naming that IP.
 */
package torneto.bilising.controller

internal class AddDeviceByIpNotFound(private val ip: String) : (DlnaUiState) -> DlnaUiState {
                    override fun invoke(state: DlnaUiState) = state.copy(
                        isAddingDevice = false,
                        lastError = "未能在 $ip 找到DLNA设备，请确认IP和端口"
                    )
                }
