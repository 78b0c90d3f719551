/*
 * Value type for a DLNA device; data-class equality compares all four fields.
 */
package torneto.bilising.dlna

data class DlnaDevice(
    val name: String,
    val ipAddress: String,
    val controlUrl: String,
    val udn: String = ""
)
