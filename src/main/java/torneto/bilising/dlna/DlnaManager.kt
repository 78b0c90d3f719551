/*
 * Talks UPnP to media renderers over plain sockets and HTTP. mSearch sends one SSDP M-SEARCH for
 * the AVTransport service and reads answers until a deadline. describe fetches each LOCATION's
 * description to find the control URL, and soap posts each AVTransport action there. The transport
 * methods build their arguments, and tag and toMs pick values out of the replies.
 */
package torneto.bilising.dlna

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.URL

private const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"

/**
 * Finds renderers over SSDP and drives their AVTransport service over SOAP; every call blocks.
 */
class DlnaManager {
    data class PositionInfo(val positionMs: Long, val durationMs: Long)

    /** Each renderer that answers at the setting `bilising.ssdp` within 3 s. */
    fun search(onFound: (DlnaDevice) -> Unit) =
        mSearch(System.getProperty("bilising.ssdp", "239.255.255.250:1900"), 3000) { onFound(it); true }

    /** The first renderer that answers at "ip" or "ip:port" (port 1900 when none), or null. */
    fun findByIp(address: String): DlnaDevice? {
        var found: DlnaDevice? = null
        // Returning false stops at the first described renderer, while search's callback returns
        // true and keeps listening until the deadline.
        mSearch(address, 2000) { found = it; false }
        return found
    }

    private fun mSearch(address: String, timeoutMs: Long, onDevice: (DlnaDevice) -> Boolean) {
        val target = InetSocketAddress(address.substringBefore(':'), address.substringAfter(':', "1900").toInt())
        val request = "M-SEARCH * HTTP/1.1\r\nHOST: $address\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: $AV_TRANSPORT\r\n\r\n"
        DatagramSocket().use { socket ->
            socket.send(DatagramPacket(request.toByteArray(), request.length, target))
            val end = System.currentTimeMillis() + timeoutMs
            val packet = DatagramPacket(ByteArray(2048), 2048)
            while (true) {
                // The remaining time is reapplied before each receive, so the whole search ends at
                // the deadline; the guard returns before a zero, which would mean no timeout.
                socket.soTimeout = (end - System.currentTimeMillis()).toInt().takeIf { it > 0 } ?: return
                try { socket.receive(packet) } catch (_: SocketTimeoutException) { return }
                // Answers without a LOCATION header, or whose description cannot be read or lacks
                // the service, are skipped.
                val location = Regex("(?im)^LOCATION:\\s*(\\S+)").find(String(packet.data, 0, packet.length))?.groupValues?.get(1) ?: continue
                val device = try { describe(URL(location)) } catch (_: IOException) { null } ?: continue
                if (!onDevice(device)) return
            }
        }
    }

    private fun describe(location: URL): DlnaDevice? {
        val xml = location.readText()
        // Each chunk ends at a closing service tag, so the first chunk naming AVTransport holds
        // that service's controlURL ahead of any other.
        val service = xml.split("</service>").firstOrNull { AV_TRANSPORT in it } ?: return null
        val controlUrl = URL(location, tag(service, "controlURL") ?: return null).toString()
        return DlnaDevice(tag(xml, "friendlyName") ?: "", location.host, controlUrl, tag(xml, "UDN") ?: "")
    }

    /**
     * Only & is escaped, and no metadata is sent.
     */
    fun setAVTransportURI(device: DlnaDevice, uri: String) = soap(device, "SetAVTransportURI",
        "<CurrentURI>${uri.replace("&", "&amp;")}</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>")

    fun play(device: DlnaDevice) = soap(device, "Play", "<Speed>1</Speed>")

    fun pause(device: DlnaDevice) = soap(device, "Pause")

    fun seek(device: DlnaDevice, positionMs: Long): String {
        val s = positionMs / 1000
        // 3725000 ms becomes 1:02:05; milliseconds are dropped.
        return soap(device, "Seek", "<Unit>REL_TIME</Unit><Target>%d:%02d:%02d</Target>".format(s / 3600, s / 60 % 60, s % 60))
    }

    fun getTransportState(device: DlnaDevice) = tag(soap(device, "GetTransportInfo"), "CurrentTransportState") ?: ""

    fun getPositionInfo(device: DlnaDevice): PositionInfo {
        val body = soap(device, "GetPositionInfo")
        return PositionInfo(toMs(tag(body, "RelTime")), toMs(tag(body, "TrackDuration")))
    }

    /** Returns the answer's body; a non-200 answer throws with its UPnP errorDescription. */
    internal fun soap(device: DlnaDevice, action: String, args: String = ""): String {
        val connection = URL(device.controlUrl).openConnection() as HttpURLConnection
        connection.readTimeout = 10000
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
        connection.setRequestProperty("SOAPACTION", "\"$AV_TRANSPORT#$action\"")
        connection.outputStream.use {
            it.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:$action xmlns:u=\"$AV_TRANSPORT\">" +
                "<InstanceID>0</InstanceID>$args</u:$action></s:Body></s:Envelope>").toByteArray())
        }
        if (connection.responseCode != 200) {
            // The error body may be absent; then the message falls back to the HTTP status.
            val error = connection.errorStream?.bufferedReader()?.readText() ?: ""
            throw IOException("$action: ${tag(error, "errorDescription") ?: "HTTP ${connection.responseCode}"}")
        }
        return connection.inputStream.bufferedReader().readText()
    }

    /**
     * Allows an optional namespace prefix and takes the text up to the next tag, trimmed:
     * "<u:RelTime> 0:01:05 </u:RelTime>" gives "0:01:05". The first match wins, and no match gives
     * null.
     */
    private fun tag(xml: String, name: String) = Regex("<(?:\\w+:)?$name>([^<]*)<").find(xml)?.groupValues?.get(1)?.trim()

    // "H:MM:SS[.fff]" to ms; NOT_IMPLEMENTED and the like count as 0
    private fun toMs(time: String?): Long {
        // "0:03:25.500" gives 205500. A part that is not a number is dropped, so the size check
        // fails and 0 is returned.
        val parts = time?.split(":")?.mapNotNull { it.toDoubleOrNull() }?.takeIf { it.size == 3 } ?: return 0L
        return ((parts[0] * 3600 + parts[1] * 60 + parts[2]) * 1000).toLong()
    }
}
