// Stand-in for an IP camera on the room's Wi-Fi, which a run or a test cannot have: on 127.0.0.1 it
// answers RTSP OPTIONS with a Server header on a TCP port, and a WS-Discovery Probe with an ONVIF
// ProbeMatch (XAddrs naming [onvifPort]) on a UDP port. Point the room check at it with the system
// properties care.camera_hosts=127.0.0.1, care.rtsp_ports=<rtspPort>, care.wsd_address=127.0.0.1:<wsdPort>.
package standin

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class CameraStandIn(val server: String = "StandIn-Cam/1.0", val onvifPort: Int = 8080) : AutoCloseable {
    private val tcp = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val udp = DatagramSocket(InetSocketAddress("127.0.0.1", 0))

    val rtspPort: Int get() = tcp.localPort
    val wsdPort: Int get() = udp.localPort

    init {
        thread(isDaemon = true) {
            while (!tcp.isClosed) runCatching {
                tcp.accept().use { s ->
                    val req = s.getInputStream().bufferedReader().lineSequence().takeWhile { it.isNotEmpty() }.toList()
                    val cseq = req.firstOrNull { it.startsWith("CSeq:") }?.substringAfter(':')?.trim() ?: "0"
                    // Every request gets this OPTIONS-style reply whatever its method, so a
                    // DESCRIBE gets no SDP body as from an RTSP camera.
                    s.getOutputStream().write("RTSP/1.0 200 OK\r\nCSeq: $cseq\r\nServer: $server\r\nPublic: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN\r\n\r\n".toByteArray())
                }
            }
        }
        thread(isDaemon = true) {
            val buf = ByteArray(8192)
            while (!udp.isClosed) runCatching {
                val p = DatagramPacket(buf, buf.size)
                udp.receive(p)
                if ("Probe" !in String(p.data, 0, p.length)) return@runCatching
                val reply = """<?xml version="1.0" encoding="UTF-8"?><e:Envelope xmlns:e="http://www.w3.org/2003/05/soap-envelope" xmlns:d="http://schemas.xmlsoap.org/ws/2005/04/discovery"><e:Body><d:ProbeMatches><d:ProbeMatch><d:Types>dn:NetworkVideoTransmitter</d:Types><d:XAddrs>http://127.0.0.1:$onvifPort/onvif/device_service</d:XAddrs></d:ProbeMatch></d:ProbeMatches></e:Body></e:Envelope>""".toByteArray()
                udp.send(DatagramPacket(reply, reply.size, p.socketAddress))
            }
        }
    }

    override fun close() { tcp.close(); udp.close() }
}
