/*
 * Finds Bluetooth trackers and network cameras near the phone. scanTrackers() listens to
 * advertisements, passes each to classify() and keeps one Tracker per kind and address. merge()
 * folds such a result into the history that load() returns, save() stores the merged map and
 * forget() drops it. scanCameras() runs on the IO dispatcher: it probes every host and port for
 * RTSP while one WS-Discovery probe runs, then merges both results by IP. The tracker history is
 * kept as one JSON string in the "room_check" preferences.
 */
package io.evlenex.care.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.NetworkCapabilities
import android.os.ParcelUuid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Room check: Bluetooth trackers heard nearby, with a saved history that tells a tracker moving
 * with the user, and IP cameras on the Wi-Fi the phone is on. Nothing is sent off the phone
 * except the discovery probes on the local network; no location is saved.
 */
object RoomCheck {

    /**
     * Stored by name in save() and read back with valueOf in load(), so renaming a constant makes
     * an existing history fail to load.
     */
    enum class Kind { AIRTAG, AIRPODS, TILE, FIND_MY, SMARTTAG }

    /**
     * A tracker as heard in one check, and in the history. [since] is when it was first seen
     * separated from its owner without a sighting near the owner in between.
     */
    data class Tracker(
        val kind: Kind,
        val address: String,
        val rssi: Int,
        val separated: Boolean,
        val following: Boolean = false,
        val since: Long = 0,
    )

    /**
     * server holds the RTSP Server header (null when the answer has none), or "ONVIF" for a
     * discovery match.
     */
    data class Camera(val ip: String, val port: Int, val server: String?)

    /** Seen separated across checks more than this far apart = following. */
    const val FOLLOW_MS = 30 * 60_000L

    /**
     * Full 128-bit forms of the 16-bit service ids on the Bluetooth base UUID, which is the form
     * getServiceData looks up.
     */
    private val TILE = listOf("FEED", "FEEC").map { ParcelUuid.fromString("0000$it-0000-1000-8000-00805F9B34FB") }
    private val SMARTTAG = ParcelUuid.fromString("0000FD5A-0000-1000-8000-00805F9B34FB")

    /**
     * Kind and separated state of an advertisement, null when it is no tracker.
     * Apple (company 0x004C) Offline Finding frame: type 0x12, then its length; the long form
     * (0x19, the full public key) is sent while away from the owner's devices, the 2-byte form
     * near them. Bits 4-5 of the status byte after it tell the device: 1 AirTag, 2 another Find
     * My accessory, 3 AirPods (0, an iPhone or Mac, is no tracker).
     * Samsung SmartTag service data 0xFD5A: the low three bits of its first byte are 1-3 while
     * offline from the owner (just parted, after 15 minutes, after a day), other values connected.
     * Tile service data 0xFEED / 0xFEEC carries no owner state; a Tile advertises while its
     * owner's phone holds no connection to it, so one heard is counted as separated.
     */
    fun classify(rec: ScanRecord): Pair<Kind, Boolean>? {
        // The returned bytes exclude the company id, so d[0] is the frame type and d[1] its
        // length.
        rec.getManufacturerSpecificData(0x004C)?.let { d ->
            if (d.size < 3 || d[0] != 0x12.toByte()) return null
            // toInt sign-extends the byte, but the shift and mask keep only bits 4-5. A status
            // byte 0xD0 gives -48 shr 4 = -3, and -3 and 3 = 1, an AIRTAG.
            val kind = when ((d[2].toInt() shr 4) and 3) {
                1 -> Kind.AIRTAG
                2 -> Kind.FIND_MY
                3 -> Kind.AIRPODS
                else -> return null
            }
            // Separated only when the length byte is the long form 0x19.
            return kind to (d[1] == 0x19.toByte())
        }
        // An empty payload falls through to the Tile test. A first byte of 0x0A gives 0x0A and 7 =
        // 2, which is separated; 0x08 gives 0, which is not.
        rec.getServiceData(SMARTTAG)?.takeIf { it.isNotEmpty() }?.let { return Kind.SMARTTAG to ((it[0].toInt() and 7) in 1..3) }
        if (TILE.any { rec.getServiceData(it) != null }) return Kind.TILE to true
        return null
    }

    /**
     * Listens for trackers for [millis] (the screen's one minute) and returns each one once, with
     * its strongest signal; null when Bluetooth is off.
     */
    @SuppressLint("MissingPermission")
    suspend fun scanTrackers(ctx: Context, millis: Long = 60_000): List<Tracker>? {
        // Null on a device without Bluetooth, which then returns null just as a disabled adapter
        // does.
        val adapter = ctx.getSystemService(BluetoothManager::class.java)?.adapter
        if (adapter?.isEnabled != true) return null
        val scanner = adapter.bluetoothLeScanner ?: return null
        // The scan callback and the read after the delay can run on different threads.
        val found = ConcurrentHashMap<String, Tracker>()
        val cb = object : ScanCallback() {
            override fun onScanResult(type: Int, r: ScanResult) {
                val (kind, sep) = r.scanRecord?.let { classify(it) } ?: return
                val address = r.device.address
                // One entry per kind and address. A later result keeps the stronger RSSI (-80 then
                // -60 gives -60), and separated stays true once any result showed it. A device
                // whose address changes during the scan counts as two entries.
                found.compute("$kind|$address") { _, t ->
                    Tracker(kind, address, maxOf(r.rssi, t?.rssi ?: r.rssi), sep || t?.separated == true)
                }
            }

            // Batched results go through the same path; onScanResult ignores the callback type.
            override fun onBatchScanResults(results: MutableList<ScanResult>) =
                results.forEach { onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, it) }
        }
        // With no filters, every advertisement reaches classify(). Low latency suits a scan that
        // lasts only the given time.
        scanner.startScan(null, ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), cb)
        // The finally block stops the scan even when the coroutine is cancelled during the delay.
        try { delay(millis) } finally { scanner.stopScan(cb) }
        return found.values.toList()
    }

    /**
     * The history with this check's trackers put in, keyed "kind|address". A tracker is following
     * when it is separated now and was already seen separated more than [FOLLOW_MS] ago; a
     * sighting near its owner starts that over. Trackers not heard now stay as they were.
     */
    fun merge(history: Map<String, Tracker>, found: List<Tracker>, now: Long): Map<String, Tracker> =
        history + found.associate { t ->
            val key = "${t.kind}|${t.address}"
            // Example with FOLLOW_MS at 30 minutes: separated at minute 0 sets since to minute 0,
            // and heard separated again at minute 45 keeps it, so 45 > 30 makes it following. A
            // sighting near the owner at minute 20 would set since to 0, so minute 45 would start
            // a new count.
            val since = if (!t.separated) 0L else history[key]?.takeIf { it.separated }?.since ?: now
            // A tracker first heard separated gets since = now, so it is never following in that
            // same check.
            key to t.copy(since = since, following = t.separated && now - since > FOLLOW_MS)
        }

    /**
     * A file of its own, which forget() clears entirely.
     */
    private fun prefs(ctx: Context) = ctx.getSharedPreferences("room_check", Context.MODE_PRIVATE)

    fun load(ctx: Context): Map<String, Tracker> {
        // Without a stored string the history is empty. Malformed JSON or an unknown kind throws
        // out of load().
        val o = JSONObject(prefs(ctx).getString("trackers", null) ?: return emptyMap())
        return o.keys().asSequence().associateWith { k ->
            val j = o.getJSONObject(k)
            Tracker(Kind.valueOf(j.getString("kind")), j.getString("address"), j.getInt("rssi"),
                j.getBoolean("separated"), j.getBoolean("following"), j.getLong("since"))
        }
    }

    /**
     * Replaces the whole stored history with this map, so trackers left out of it are dropped from
     * storage.
     */
    fun save(ctx: Context, history: Map<String, Tracker>) {
        val o = JSONObject()
        for ((k, t) in history) o.put(k, JSONObject().put("kind", t.kind.name).put("address", t.address)
            .put("rssi", t.rssi).put("separated", t.separated).put("following", t.following).put("since", t.since))
        // apply() writes in the background.
        prefs(ctx).edit().putString("trackers", o.toString()).apply()
    }

    fun forget(ctx: Context) { prefs(ctx).edit().clear().apply() }

    /**
     * Hosts on this Wi-Fi that answer RTSP or announce themselves as ONVIF cameras, one entry a
     * host; null when the phone is not on Wi-Fi. Read from system properties, so a run or a test
     * points them at this machine: care.camera_hosts (hosts to probe instead of the Wi-Fi's own
     * subnet, comma-separated), care.rtsp_ports, care.wsd_address (the WS-Discovery host:port).
     */
    suspend fun scanCameras(ctx: Context, wait: Long = 3_000): List<Camera>? = withContext(Dispatchers.IO) {
        // Without an active network, or on a network that is not Wi-Fi, the capability check fails
        // and the result is null.
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        val net = cm?.activeNetwork
        if (cm?.getNetworkCapabilities(net)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) != true) return@withContext null
        // When set, the property replaces the subnet entirely.
        val hosts = System.getProperty("care.camera_hosts")?.split(',')?.map { it.trim() }
            ?: subnet(cm.getLinkProperties(net)?.linkAddresses?.firstOrNull { it.address is Inet4Address })
        val ports = System.getProperty("care.rtsp_ports", "554,8554").split(',').map { it.trim().toInt() }
        // The default is the standard WS-Discovery multicast group and port.
        val wsd = System.getProperty("care.wsd_address", "239.255.255.250:3702")
        coroutineScope {
            // Started first, so the discovery wait runs alongside the RTSP probes instead of after
            // them.
            val onvif = async { onvif(wsd, wait) }
            // A /24 gives 253 hosts × 2 default ports = 506 probes, each allowed up to 700 ms to
            // connect and 1.5 s to read, all sharing the IO dispatcher's threads. RTSP entries
            // come first in the sum, so distinctBy keeps them over an ONVIF entry with the same
            // IP.
            val rtsp = hosts.flatMap { h -> ports.map { p -> async { rtsp(h, p) } } }.awaitAll().filterNotNull()
            (rtsp + onvif.await()).distinctBy { it.ip }
        }
    }

    /** Every other host of the subnet, narrowed to the /24 around the phone on larger ones. */
    private fun subnet(la: LinkAddress?): List<String> {
        // The address's four bytes; without an IPv4 link address there is nothing to probe.
        val a = la?.address?.address ?: return emptyList()
        // Host bits, at most 8. A /16 gives 8, so only the /24 holding the phone is probed; a /28
        // gives 4.
        val bits = 32 - maxOf(la.prefixLength, 24)
        // Packs the address into one Int, big-endian, masking each byte to 0..255.
        val ip = a.fold(0) { n, b -> (n shl 8) or (b.toInt() and 0xFF) }
        // -1 shl bits clears the host bits, leaving the network address.
        val base = ip and (-1 shl bits)
        // Skips host 0 (the network) and the all-ones host (broadcast), then the phone itself: a
        // /28 gives 14 hosts, 13 without the phone.
        return (1 until (1 shl bits) - 1).map { base or it }.filter { it != ip }
            .map { n -> (3 downTo 0).joinToString(".") { ((n shr (8 * it)) and 0xFF).toString() } }
    }

    /** Sends an RTSP OPTIONS request; an RTSP answer makes a camera, its Server header the server. */
    private fun rtsp(host: String, port: Int): Camera? = runCatching {
        Socket().use { s ->
            s.connect(InetSocketAddress(host, port), 700)
            // Connect waits up to 700 ms and each read up to 1.5 s. A timeout or refusal throws,
            // and runCatching turns it into null.
            s.soTimeout = 1500
            s.getOutputStream().write("OPTIONS rtsp://$host:$port/ RTSP/1.0\r\nCSeq: 1\r\n\r\n".toByteArray())
            // Reads header lines up to the blank line that ends them, or until the peer closes.
            val lines = s.getInputStream().bufferedReader().lineSequence().takeWhile { it.isNotEmpty() }.toList()
            // Anything but an RTSP status line, such as another protocol on the port, is not a
            // camera.
            if (lines.firstOrNull()?.startsWith("RTSP/") != true) return@runCatching null
            // The header name is matched ignoring case; the value is everything after its first
            // colon.
            val server = lines.firstOrNull { it.startsWith("Server:", true) }?.substringAfter(':')?.trim()
            Camera(host, port, server)
        }
    }.getOrNull()

    /** A WS-Discovery probe for ONVIF video transmitters; each ProbeMatch is a camera at its XAddrs port. */
    private fun onvif(wsd: String, wait: Long): List<Camera> = runCatching {
        // Asks only for NetworkVideoTransmitter devices, with a fresh MessageID on each probe.
        val probe = """<?xml version="1.0" encoding="UTF-8"?><e:Envelope xmlns:e="http://www.w3.org/2003/05/soap-envelope" xmlns:w="http://schemas.xmlsoap.org/ws/2004/08/addressing" xmlns:d="http://schemas.xmlsoap.org/ws/2005/04/discovery" xmlns:dn="http://www.onvif.org/ver10/network/wsdl"><e:Header><w:MessageID>uuid:${UUID.randomUUID()}</w:MessageID><w:To>urn:schemas-xmlsoap-org:ws:2005:04:discovery</w:To><w:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</w:Action></e:Header><e:Body><d:Probe><d:Types>dn:NetworkVideoTransmitter</d:Types></d:Probe></e:Body></e:Envelope>""".toByteArray()
        val found = mutableListOf<Camera>()
        DatagramSocket().use { s ->
            s.send(DatagramPacket(probe, probe.size, InetAddress.getByName(wsd.substringBeforeLast(':')), wsd.substringAfterLast(':').toInt()))
            val end = System.currentTimeMillis() + wait
            val buf = ByteArray(8192)
            while (System.currentTimeMillis() < end) {
                val p = DatagramPacket(buf, buf.size)
                // The timeout is the time left, at least 1 ms, since 0 would make receive wait
                // forever.
                s.soTimeout = maxOf(1L, end - System.currentTimeMillis()).toInt()
                try { s.receive(p) } catch (_: SocketTimeoutException) { break }
                // Only the first 8192 bytes of a reply are kept, decoded in the default charset.
                val text = String(p.data, 0, p.length)
                if ("ProbeMatch" !in text) continue
                val port = Regex("XAddrs>\\s*https?://[^/:<\\s]+:(\\d+)").find(text)?.groupValues?.get(1)?.toInt() ?: 80
                // The camera's IP is the reply's sender, not the XAddrs host.
                found += Camera(p.address.hostAddress!!, port, "ONVIF")
            }
        }
        // Any other exception, such as an unresolvable wsd host, gives an empty list and drops
        // matches gathered before it.
        found
    }.getOrDefault(emptyList())
}
