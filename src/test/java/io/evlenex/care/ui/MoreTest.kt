/*
 * Exercises the Pro tools and other screens of AppModel: duplicates, photo optimising, moving
 * files to the cloud, automatic cleaning, system info, themes, and the paths that send free users
 * to Plans. setUp composes once, and later steps swap the shown screen through the screen state,
 * so one activity and one rule serve every step. Most tests set sessionPro to act as a Pro user.
 * proActionsWithoutProGoToPlans leaves it off, and proForFreeOnlyAfterTrialAndCountdown earns it
 * through a timed session.
 */
package io.evlenex.care.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.AppModel
import io.evlenex.care.TestServer
import io.evlenex.care.Screen
import io.evlenex.care.core.Background
import io.evlenex.care.core.Category
import io.evlenex.care.core.I18n
import java.io.File
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MoreTest {
    private val server = TestServer.server
    /**
     * An activity-backed rule lets the Cloud test read and answer activity-for-result requests
     * through the activity's shadow.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val root = Environment.getExternalStorageDirectory()
    /**
     * Assigning this state recomposes the content set in setUp with the new screen.
     */
    private var screen by mutableStateOf<@Composable () -> Unit>({})
    private lateinit var m: AppModel

    @Before fun setUp() {
        Robolectric.setupContentProvider(standin.MediaStoreProvider::class.java, "media")
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        I18n.load(ctx.assets); C.init(ctx)
        m = AppModel(ctx)
        rule.setContent { screen() }
    }

    /**
     * C keeps the theme in shared state that outlives a single test, so it is put back to light
     * and blue after each one.
     */
    @After fun theme() { C.dark = false; C.accentId = "blue" }

    private fun put(path: String, data: ByteArray, modified: Long = 1_000_000L) =
        File(root, path).apply { parentFile!!.mkdirs(); writeBytes(data); setLastModified(modified) }

    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(text: String, ms: Long = 5000) = rule.waitUntil(ms) { has(text) }

    @Test fun duplicatesDeleteAllButTheOldest() {
        m.sessionPro = true
        val data = ByteArray(5000) { it.toByte() }
        // The copies get modification times of 1, 2 and 3 million ms, so DCIM/b.bin is the oldest
        // and is the one kept.
        val copies = listOf("DCIM/b.bin", "Download/a.bin", "Documents/c.bin").mapIndexed { i, p -> put(p, data, 1_000_000L * (i + 1)) }
        val small = listOf(put("Documents/s1.bin", ByteArray(100)), put("Documents/s2.bin", ByteArray(100)))
        screen = { Duplicates(m) }
        // The two 100-byte files are identical too but are not listed, so small files stay out of
        // the duplicate groups and survive.
        await("3 × 5 kB")
        rule.onNodeWithText("Delete 2").performClick()
        await("No duplicates found")
        assertEquals(listOf(true, false, false, true, true), (copies + small).map { it.exists() })
    }

    /**
     * NATIVE graphics mode makes Bitmap encode real pixels. Random pixels compress poorly, so the
     * JPEG at quality 100 stays large enough to be offered for optimising.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) fun photoOptimizedThenOriginalDeleted() {
        m.sessionPro = true
        val rnd = Random(1)
        val f = File(root, "DCIM/big.jpg").apply {
            parentFile!!.mkdirs()
            val b = Bitmap.createBitmap(IntArray(1200 * 1000) { rnd.nextInt() }, 1200, 1000, Bitmap.Config.ARGB_8888)
            outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        }
        screen = { Optimizer(m, false) }
        await("big.jpg")
        rule.onNodeWithText("big.jpg").performClick()
        rule.onNodeWithText("Optimize 1").performClick()
        // Optimising with the real encoder can take long, hence the 30-second wait; the optimized
        // copy lands under DCIM/big_optimized before the original is deleted.
        await("Delete originals", 30_000)
        rule.onNodeWithText("Delete originals").performClick()
        rule.waitUntil(5000) { !f.exists() }
        assertTrue(File(root, "DCIM/big_optimized").exists())
    }

    @Test fun cloudMoveRemovesOnlyConfirmedCopies() {
        m.sessionPro = true
        val a = put("DCIM/a.jpg", ByteArray(3000) { 1 })
        val b = put("DCIM/b.jpg", ByteArray(2000) { 2 })
        val target = File(ctx.filesDir, "cloud.jpg")
        screen = { Cloud(m) }
        // Taps the first Move, checks that a create-document picker was requested, and answers it
        // with uri as if the user had picked that place.
        fun move(uri: Uri) {
            rule.onAllNodesWithText("Move")[0].performClick()
            val sa = shadowOf(rule.activity)
            val req = sa.nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, req.intent.action)
            sa.receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        await("a.jpg")
        move(Uri.fromFile(target))
        await("a.jpg is in the cloud and was removed from this phone.")
        // The file URI receives all 3000 bytes, and the source is removed.
        assertEquals(listOf(false, 3000L), listOf(a.exists(), target.length()))
        rule.waitUntil(5000) { !has("a.jpg") }
        // Once a.jpg is gone, b.jpg's Move is the first one. A content URI that no provider serves
        // cannot be confirmed, so b.jpg is kept.
        move(Uri.parse("content://nowhere/b.jpg"))
        await("The copy could not be confirmed, so b.jpg stays on this phone.")
        assertTrue(b.exists())
    }

    @Test fun autoCleanSwitchesReachBackgroundWork() {
        m.sessionPro = true
        screen = { AutoClean(m) }
        fun work() = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(Background.AUTO_WORK).get().map { it.state }
        rule.onNodeWithText("Clean automatically").performClick()
        // A periodic work starts its first run at once, so it may be running already.
        assertTrue(work().single() in setOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))
        // App caches starts chosen and is switched off, Downloads is switched on, and Trash stays
        // chosen by default.
        rule.onNodeWithText("App caches").performClick()
        rule.onNodeWithText("Downloads").performClick()
        val chosen = Background.autoCategories(ctx)
        assertTrue(Category.DOWNLOADS in chosen && Category.APP_CACHES !in chosen && Category.TRASH in chosen)
        rule.onNodeWithText("Clean automatically").performClick()
        // Switching automatic cleaning off again cancels the unique work.
        assertEquals(listOf(WorkInfo.State.CANCELLED), work())
    }

    @Test fun systemInfoShowsDeviceRows() {
        screen = { SystemInfo(m) }
        m.device.systemInfo().forEach { (label, _) -> rule.onNodeWithText(label).assertExists() }
        // The Android version row reads as the release followed by the API level in parentheses.
        rule.onNodeWithText("${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})").assertExists()
    }

    @Test fun themeAppliedStoredAndReadBack() {
        screen = { Themes(m) }
        rule.onNodeWithText("Dark").performClick()
        rule.onNodeWithText("Green").performClick()
        assertEquals(true to "green", C.dark to C.accentId)
        // Resetting C and building a new AppModel shows that the chosen theme is read back from
        // storage rather than kept in memory.
        theme()
        AppModel(ctx)
        assertEquals(true to "green", C.dark to C.accentId)
    }

    @Test fun proActionsWithoutProGoToPlans() {
        val dup = ByteArray(5000)
        // Two 5000-byte files of zeros form a duplicate pair, and the 1_600_000-byte file is big
        // enough to be listed by the optimizer.
        val files = listOf(put("DCIM/a.jpg", dup), put("DCIM/b.jpg", dup), put("DCIM/big.jpg", ByteArray(1_600_000)))
        fun refused(s: @Composable () -> Unit, vararg taps: String) {
            m.reset(Screen.Main)
            screen = s
            // Each tap waits for its text and clicks the first match; after the taps the top
            // screen must be Plans.
            taps.forEach { await(it); rule.onAllNodesWithText(it)[0].performClick() }
            assertEquals(Screen.Plans, m.stack.last())
        }
        refused({ Duplicates(m) }, "Delete 1")
        refused({ Optimizer(m, false) }, "big.jpg", "Optimize 1")
        refused({ Cloud(m) }, "Move")
        refused({ AutoClean(m) }, "Automatic Cleaning is part of Pro")
        assertTrue(files.all { it.exists() } && !File(root, "DCIM/big_optimized").exists())
        // No picker was opened, and no file was deleted or optimized.
        assertNull(shadowOf(rule.activity).nextStartedActivityForResult)
    }

    @Test fun proForFreeOnlyAfterTrialAndCountdown() {
        screen = { ProForFree(m) }
        rule.onNodeWithText("Start a Pro session").assertDoesNotExist()
        val now = System.currentTimeMillis()
        // A trial that has already expired still unlocks the Pro session offer.
        ctx.getSharedPreferences("license", Context.MODE_PRIVATE).edit()
            .putString("status", "trial").putLong("expires_at", now - 1000).putLong("checked_at", now).commit()
        screen = { ProForFree(m) }
        rule.onNodeWithText("Start a Pro session").assertExists()
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Start a Pro session").performClick()
        // With the clock advanced by hand, the session has not started 4 seconds after the tap but
        // has after 6, while the license stays unlicensed.
        rule.mainClock.advanceTimeBy(4000)
        rule.onNodeWithText("Sweep").assertExists()
        assertFalse(m.sessionPro)
        rule.mainClock.advanceTimeBy(2000)
        assertTrue(m.sessionPro && !m.licensed)
    }
}
