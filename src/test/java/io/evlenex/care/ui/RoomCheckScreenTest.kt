package io.evlenex.care.ui

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.AppModel
import io.evlenex.care.TestServer
import io.evlenex.care.core.I18n
import io.evlenex.care.core.advert
import io.evlenex.care.core.onWifi
import io.evlenex.care.core.pointAt
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CameraStandIn

@RunWith(RobolectricTestRunner::class)
class RoomCheckScreenTest {
    private val server = TestServer.server
    @get:Rule val rule = createComposeRule()

    @Test fun checkShowsTrackerAndCamera() {
        val ctx: Application = ApplicationProvider.getApplicationContext()
        shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        I18n.load(ctx.assets); C.init(ctx)
        val bt = ctx.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(bt).setEnabled(true)
        shadowOf(bt.bluetoothLeScanner).addScanResult(advert(bt, "00:00:00:00:00:01", -50, 0xFF, 0x4C, 0, 0x12, 0x19, 0x10, *IntArray(24)))
        onWifi(ctx)
        CameraStandIn().use { cam ->
            pointAt(cam)
            val m = AppModel(ctx)
            rule.setContent { RoomCheckScreen(m) }
            rule.onNodeWithText("Start check").performClick()
            // Moves the Compose test clock 61 seconds ahead without real waiting, so work the
            // screen times on that clock can run.
            rule.mainClock.advanceTimeBy(61_000)
            rule.waitUntil(15_000) { rule.onAllNodesWithText("127.0.0.1:${cam.rtspPort} · ${cam.server}").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("AirTag · very close").assertExists()
        }
    }
}
