package io.evlenex.care

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.core.RoomCheck
import io.evlenex.care.core.advert
import io.evlenex.care.core.onWifi
import io.evlenex.care.core.pointAt
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import standin.CameraStandIn
import standin.MediaStoreProvider
import standin.SuiteServer
import java.io.File
import java.time.Duration
import kotlin.math.abs

/**
 * Starts the app on this machine as a new phone; its name matches no test pattern, so the test run
 * leaves it out.
 *   mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap:Get started;back"
 * The phone has none of the app's permissions, Bluetooth on and a Wi-Fi on which the camera
 * stand-in answers; the suite stand-in serves the update feed in stubs/standin/files. The steps
 * (separated by ';') are listed in the README. After each step it prints the texts on screen, the
 * system screens the app opened and the notifications it posted, and saves target/launch/NN.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val ops get() = shadowOf(app.getSystemService(AppOpsManager::class.java))
    private val bluetooth get() = app.getSystemService(BluetoothManager::class.java)!!.adapter

    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            val server = SuiteServer()
            System.setProperty("care.suite_api_base", server.base)
            System.setProperty("care.update_url", "${server.base}/downloads/care/latest.json")
            pointAt(CameraStandIn())
            // A phone always has its shared storage volume.
            ShadowEnvironment.addExternalDir("sdcard")
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
            WorkManagerTestInitHelper.initializeTestWorkManager(app)
            // A new phone: all files and usage access at their defaults, notifications off until allowed.
            setOps(AppOpsManager.MODE_DEFAULT)
            notifications.setNotificationsEnabled(false)
            shadowOf(bluetooth).setEnabled(true)
            onWifi(app)
            // The native graphics runtime sets itself up on its first decode; two thumbnails decoding
            // at once as the first would abort the JVM, so one is decoded here first.
            BitmapFactory.decodeFile(File.createTempFile("first", ".png").apply { writeText("no image") }.path)
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun setOps(mode: Int) = listOf(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.OPSTR_GET_USAGE_STATS)
        .forEach { ops.setMode(it, Process.myUid(), app.packageName, mode) }

    /** The last document picker the app opened, which `pick` answers. */
    private var picker: Intent? = null
    private var posted = 0
    private var answered: ShadowActivity.PermissionsRequest? = null
    private var trackers = 0

    @Test
    fun run() {
        show(0, "start")
        System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
            .forEachIndexed { i, step -> perform(step); show(i + 1, step) }
    }

    /** The [n]th node showing [text] (a text or a description); a list below the fold is scrolled to it first. */
    private fun find(text: String, n: Int = 1): SemanticsNodeInteraction {
        val match = hasText(text) or hasContentDescription(text)
        fun all() = rule.onAllNodes(match, useUnmergedTree = true)
        if (all().fetchSemanticsNodes().size < n) {
            val lists = rule.onAllNodes(hasScrollToNodeAction())
            lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(match) } }
        }
        return all()[n - 1].also { runCatching { it.performScrollTo() } }
    }

    private fun perform(step: String) {
        val arg = step.substringAfter(':', "")
        when (step.substringBefore(':')) {
            "tap" -> Regex("(.*)#(\\d+)").matchEntire(arg).let { m ->
                if (m == null) find(arg) else find(m.groupValues[1], m.groupValues[2].toInt())
            }.performClick()
            "check" -> {
                // The checkbox or switch on the row of the text: the one level with it.
                val text = find(arg).fetchSemanticsNode().boundsInRoot
                val box = rule.onAllNodes(isToggleable(), useUnmergedTree = true).fetchSemanticsNodes()
                    .filter { it.boundsInRoot.top < text.bottom && it.boundsInRoot.bottom > text.top }
                    .minByOrNull { abs(it.boundsInRoot.center.y - text.center.y) } ?: error("no checkbox or switch on the row of $arg")
                rule.onNode(SemanticsMatcher("id ${box.id}") { it.id == box.id }, useUnmergedTree = true).performClick()
            }
            "type" -> rule.onAllNodes(isFocused()).fetchSemanticsNodes().let { focused ->
                (if (focused.isNotEmpty()) rule.onAllNodes(isFocused())[0] else rule.onAllNodes(hasSetTextAction())[0]).performTextInput(arg)
            }
            "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            // The app's time passes with the machine's: the Compose clock and the main looper's too.
            "wait" -> repeat((arg.toDouble() * 10).toInt()) {
                Thread.sleep(100)
                rule.mainClock.advanceTimeBy(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            "put" -> File(arg).copyRecursively(Environment.getExternalStorageDirectory(), overwrite = true)
            "grant" -> {
                shadowOf(app).grantPermissions(
                    "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO",
                    Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                )
                setOps(AppOpsManager.MODE_ALLOWED)
                notifications.setNotificationsEnabled(true)
                // A permission dialog the app showed is answered as allowed.
                shadowOf(rule.activity).lastRequestedPermission?.takeIf { it !== answered }?.let {
                    answered = it
                    rule.activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size))
                }
                // Back from the system screens: the app is paused and resumed.
                rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
            }
            "pick" -> {
                val file = File(arg).absoluteFile.apply { parentFile?.mkdirs(); createNewFile() }
                shadowOf(rule.activity).receiveResult(picker ?: error("no document picker is open"), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
                picker = null
            }
            "tracker" -> {
                val kind = RoomCheck.Kind.valueOf(arg.uppercase())
                val address = "C0:00:00:00:00:%02X".format(++trackers)
                // Each kind's advertisement while away from its owner (see RoomCheck.classify).
                val result = when (kind) {
                    RoomCheck.Kind.SMARTTAG -> advert(bluetooth, address, -50, 0x16, 0x5A, 0xFD, 0x01)
                    RoomCheck.Kind.TILE -> advert(bluetooth, address, -60, 0x16, 0xED, 0xFE, 0x02)
                    else -> advert(bluetooth, address, -50, 0xFF, 0x4C, 0, 0x12, 0x19, mapOf(RoomCheck.Kind.AIRTAG to 0x10, RoomCheck.Kind.FIND_MY to 0x20).getOrDefault(kind, 0x30), *IntArray(24))
                }
                shadowOf(bluetooth.bluetoothLeScanner).addScanResult(result)
            }
            "install" -> {
                val pkg = arg.substringBefore(':')
                shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                    packageName = pkg
                    applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg }
                })
                // Installed from a downloaded file, and its size on disk in megabytes (25 unless given).
                shadowOf(app.packageManager).setInstallSourceInfo(pkg, null, "com.android.packageinstaller")
                shadowOf(app.getSystemService(StorageStatsManager::class.java)).addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(),
                    StorageStats().apply { codeBytes = arg.substringAfter(':', "25").toLong() shl 20 })
            }
            "day" -> {
                // A day passes for the scheduled work: each periodic work waiting for its period runs.
                val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
                WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
                    .forEach { driver.setPeriodDelayMet(it.id) }
                while (WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isNotEmpty()) Thread.sleep(50)
            }
            else -> error("unknown step: $step")
        }
        rule.waitForIdle()
    }

    /** Prints the texts of every window on screen, the system screens opened and the notifications posted, and saves a PNG of the top one. */
    private fun show(n: Int, step: String) {
        rule.mainClock.advanceTimeByFrame()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.children.forEach(::walk)
        }
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        println("== $n $step\n" + texts.joinToString("\n"))
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()
        // A permission dialog's intent names the permissions it asks for.
        opened.forEach { println("-> opened " + listOfNotNull(it.action, it.dataString, it.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)?.joinToString()).joinToString(" ")) }
        opened.lastOrNull { it.action == Intent.ACTION_CREATE_DOCUMENT }?.let { picker = it }
        notifications.allNotifications.drop(posted).forEach {
            println("-> notification ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
        posted = notifications.allNotifications.size
        val out = File("target/launch").apply { mkdirs() }
        rule.runOnUiThread {
            val window = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window ?: rule.activity.window
            File(out, "%02d.png".format(n)).outputStream().use { window.decorView.drawToBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
