/*
 * Reducer that adds a found DLNA device to the device list and clears the adding flag. It returns
 * a new state copy and leaves the old state unchanged.
 */
package torneto.bilising.controller

import torneto.bilising.dlna.DlnaDevice


internal class AddDeviceByIpDeviceAdded(private val device: DlnaDevice) : (DlnaUiState) -> DlnaUiState {
                        override fun invoke(state: DlnaUiState): DlnaUiState {
                            // List plus builds a new list with the device at the end. No duplicate
                            // check is made, so a device already listed appears twice.
                            val newDevices = state.dlnaDevices + device
                            return state.copy(
                                dlnaDevices = newDevices,
                                isAddingDevice = false
                            )
                        }
                    }
