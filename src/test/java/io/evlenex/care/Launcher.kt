package io.evlenex.care

import android.Manifest
import android.app.AppOpsManager
import android.os.Environment
import android.os.Looper
import android.os.Process
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.core.view.drawToBitmap
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import standin.CameraStandIn
import standin.MediaStoreProvider
import java.io.File

/**
 * Starts the app on this machine; its name matches no test pattern, so the test run leaves it out.
 *   mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap:Get started;back"
 * It starts the stand-in servers and the MediaStore stand-in with the settings pointing at them,
 * launches MainActivity, then performs the steps (separated by ';'): tap:TEXT (a text or a
 * description), type:TEXT (into the focused field), back, wait:SECONDS, put:FOLDER (copies the
 * folder's files into the phone's shared storage), grant (the app's permissions, as the phone's user
 * grants them in the system screens). After each step it prints the texts on screen and saves
 * target/launch/NN.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            TestServer.server
            val camera = CameraStandIn()
            System.setProperty("care.camera_hosts", "127.0.0.1")
            System.setProperty("care.rtsp_ports", "${camera.rtspPort}")
            System.setProperty("care.wsd_address", "127.0.0.1:${camera.wsdPort}")
            // A phone always has its shared storage volume.
            ShadowEnvironment.addExternalDir("sdcard")
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        show(0, "start")
        System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }
            .forEachIndexed { i, step -> perform(step); show(i + 1, step) }
    }

    private fun perform(step: String) {
        val arg = step.substringAfter(':', "")
        when (step.substringBefore(':')) {
            "tap" -> rule.onAllNodesWithText(arg, useUnmergedTree = true).fetchSemanticsNodes().let { found ->
                val node = if (found.isNotEmpty()) rule.onAllNodesWithText(arg, useUnmergedTree = true)[0] else rule.onAllNodesWithContentDescription(arg)[0]
                // A node below the fold is scrolled to first, as a person would.
                runCatching { node.performScrollTo() }
                node.performClick()
            }
            "type" -> rule.onAllNodes(isFocused()).fetchSemanticsNodes().let { focused ->
                (if (focused.isNotEmpty()) rule.onAllNodes(isFocused())[0] else rule.onAllNodes(hasSetTextAction())[0]).performTextInput(arg)
            }
            "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            "wait" -> repeat((arg.toDouble() * 10).toInt()) { Thread.sleep(100); rule.runOnUiThread { shadowOf(Looper.getMainLooper()).idle() } }
            "put" -> File(arg).copyRecursively(Environment.getExternalStorageDirectory(), overwrite = true)
            "grant" -> {
                val app = rule.activity.application
                shadowOf(app).grantPermissions(
                    "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO",
                    Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                )
                val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
                ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
                ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
            }
            else -> error("unknown step: $step")
        }
        rule.waitForIdle()
    }

    /** Prints the texts of every window on screen and saves a PNG of the top one. */
    private fun show(n: Int, step: String) {
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.children.forEach(::walk)
        }
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        println("== $n $step\n" + texts.joinToString("\n"))
        val out = File("target/launch").apply { mkdirs() }
        rule.runOnUiThread {
            val window = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window ?: rule.activity.window
            File(out, "%02d.png".format(n)).outputStream().use { window.decorView.drawToBitmap().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
