/*
 * Exercises RoomCheck's two room checks under Robolectric: tracker history and the follow rule,
 * classification of Bluetooth advertisements, and camera discovery on the local network. The
 * top-level helpers set up the environment before a call. onWifi fakes a Wi-Fi connection, pointAt
 * steers discovery through system properties that clear() removes after every test, and advert
 * builds scan results from raw bytes. Tracker tests feed merge one sighting at a time and read the
 * entry keyed by kind and address, such as AIRTAG|A.
 */
package io.evlenex.care.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import io.evlenex.care.core.RoomCheck.Camera
import io.evlenex.care.core.RoomCheck.FOLLOW_MS
import io.evlenex.care.core.RoomCheck.Kind
import io.evlenex.care.core.RoomCheck.Tracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.CameraStandIn
import java.net.ServerSocket

/**
 * Robolectric's ConnectivityManager reports no transport by default, and scanCameras returns null
 * unless the active network shows Wi-Fi, as camerasOnlyOnWifiByRtspOrOnvif checks.
 */
internal fun onWifi(ctx: Context) {
    val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
    val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/** Points the camera discovery at [cam] on 127.0.0.1, RTSP on [rtsp]. */
internal fun pointAt(cam: CameraStandIn, rtsp: Int = cam.rtspPort) {
    // These properties stay set for the whole JVM until clear() runs, so every test that calls
    // pointAt relies on the @After hook to keep later tests from probing this camera.
    System.setProperty("care.camera_hosts", "127.0.0.1")
    System.setProperty("care.rtsp_ports", "$rtsp")
    System.setProperty("care.wsd_address", "127.0.0.1:${cam.wsdPort}")
}

/** An advertisement of one AD structure of [type] holding [b]. */
internal fun advert(adapter: BluetoothAdapter, address: String, rssi: Int, type: Int, vararg b: Int) =
    ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(byteArrayOf((b.size + 1).toByte(), type.toByte()) +
        b.map { it.toByte() }.toByteArray()), rssi, 0)

@RunWith(RobolectricTestRunner::class)
class RoomCheckTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @After fun clear() = listOf("care.camera_hosts", "care.rtsp_ports", "care.wsd_address").forEach { System.clearProperty(it) }

    private fun t(sep: Boolean, a: String = "A") = Tracker(Kind.AIRTAG, a, -50, sep)
    // Merges one fresh sighting of tracker A at time now into history h and returns its following
    // flag; the !! fails the test if merge drops the entry.
    private fun following(h: Map<String, Tracker>, sep: Boolean, now: Long) = RoomCheck.merge(h, listOf(t(sep)), now)["AIRTAG|A"]!!.following

    @Test fun followingOnlyWhenSeparatedMoreThanHalfAnHourApart() {
        val first = RoomCheck.merge(emptyMap(), listOf(t(true)), 0)
        assertEquals(false, first["AIRTAG|A"]!!.following)
        // Exactly FOLLOW_MS after the first separated sighting the flag is still false, and one
        // more millisecond turns it true, so the separated span must be strictly longer than
        // FOLLOW_MS.
        assertEquals(false, following(first, true, FOLLOW_MS))
        assertEquals(true, following(first, true, FOLLOW_MS + 1))
        // seen near its owner in between: the half hour starts over
        assertEquals(false, following(RoomCheck.merge(first, listOf(t(false)), 60_000), true, FOLLOW_MS + 1))
    }

    @Test fun historyKeptAndForgotten() {
        // A is seen only at time 0 and B again at 5, yet both keys survive, so merge keeps entries
        // missing from the latest scan; the saved map must then come back equal from load.
        val h = RoomCheck.merge(RoomCheck.merge(emptyMap(), listOf(t(true), t(false, "B")), 0), listOf(t(true, "B")), 5)
        assertEquals(setOf("AIRTAG|A", "AIRTAG|B"), h.keys)
        RoomCheck.save(ctx, h)
        assertEquals(h, RoomCheck.load(ctx))
        RoomCheck.forget(ctx)
        assertEquals(emptyMap<String, Tracker>(), RoomCheck.load(ctx))
    }

    @Test fun trackersClassifiedFromAdvertisements() = runBlocking {
        val bt = ctx.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(bt).setEnabled(false)
        assertNull(RoomCheck.scanTrackers(ctx, 10))
        shadowOf(bt).setEnabled(true)
        // After the length byte len come the status byte and len - 1 zeros, so the declared length
        // always matches the bytes that follow; with len 0x02 that is the status and one zero.
        val apple = { a: String, len: Int, status: Int -> advert(bt, a, -70, 0xFF, 0x4C, 0, 0x12, len, status, *IntArray(len - 1)) }
        listOf(
            apple("00:00:00:00:00:01", 0x19, 0x10), apple("00:00:00:00:00:02", 0x19, 0x20), apple("00:00:00:00:00:03", 0x02, 0x30),
            apple("00:00:00:00:00:04", 0x19, 0x00), // an iPhone away from its owner: no tracker
            advert(bt, "00:00:00:00:00:05", -70, 0xFF, 0x4C, 0, 0x07, 0x19, 0x01), // AirPods pairing frame, not Find My
            advert(bt, "00:00:00:00:00:06", -80, 0x16, 0x5A, 0xFD, 0x13, 0), advert(bt, "00:00:00:00:00:07", -80, 0x16, 0x5A, 0xFD, 0x15, 0),
            advert(bt, "00:00:00:00:00:08", -80, 0x16, 0xED, 0xFE, 0x02, 0), advert(bt, "00:00:00:00:00:01", -40, 0xFF, 0x4C, 0, 0x12, 0x19, 0x10),
        ).forEach { shadowOf(bt.bluetoothLeScanner).addScanResult(it) }
        // associate keeps the last entry for each final address character, so the device ending in
        // 1, advertised twice, is expected with its -40 reading, and the devices ending in 4 and 5
        // must be absent.
        val found = RoomCheck.scanTrackers(ctx, 10)!!.associate { it.address.last() to Triple(it.kind, it.separated, it.rssi) }
        assertEquals(mapOf('1' to Triple(Kind.AIRTAG, true, -40), '2' to Triple(Kind.FIND_MY, true, -70),
            '3' to Triple(Kind.AIRPODS, false, -70), '6' to Triple(Kind.SMARTTAG, true, -80),
            '7' to Triple(Kind.SMARTTAG, false, -80), '8' to Triple(Kind.TILE, true, -80)), found)
        // After the scan window closes, no LE scan may be left running.
        assertEquals(emptyList<Any>(), shadowOf(bt.bluetoothLeScanner).activeScans)
    }

    @Test fun camerasOnlyOnWifiByRtspOrOnvif() = runBlocking {
        CameraStandIn().use { cam ->
            pointAt(cam)
            assertNull(RoomCheck.scanCameras(ctx, 1000))
            onWifi(ctx)
            assertEquals(listOf(Camera("127.0.0.1", cam.rtspPort, cam.server)), RoomCheck.scanCameras(ctx, 1000))
            // ServerSocket(0) yields a port that is free once the socket closes, so RTSP on it is
            // unreachable, and the camera must instead be found through ONVIF and reported with
            // its ONVIF port.
            pointAt(cam, ServerSocket(0).use { it.localPort })
            assertEquals(listOf(Camera("127.0.0.1", cam.onvifPort, "ONVIF")), RoomCheck.scanCameras(ctx, 1000))
        }
    }
}
