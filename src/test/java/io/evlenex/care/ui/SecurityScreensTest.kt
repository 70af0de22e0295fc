/*
 * Drives the Apps, Security, Tips and SecurityPremium screens on one AppModel under Robolectric
 * and checks what they show and what they do to intents and preferences. Each test gets a fresh
 * model built after WorkManager, an external dir, strings and C are ready. Input is planted
 * through the shadow package manager, global settings or the model's scan map, and started intents
 * are read back from shadows.
 */
package io.evlenex.care.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.AppModel
import io.evlenex.care.TestServer
import io.evlenex.care.core.Category
import io.evlenex.care.core.Group
import io.evlenex.care.core.I18n
import io.evlenex.care.core.Item
import io.evlenex.care.core.Status
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurityScreensTest {
    private val server = TestServer.server
    @get:Rule val rule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var m: AppModel

    @Before fun model() {
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        // a phone always has a primary external dir; isExternalStorageManager() reads it
        ShadowEnvironment.addExternalDir("primary")
        I18n.load(ctx.assets); C.init(ctx)
        m = AppModel(ctx)
    }

    /**
     * Counts matches instead of asserting one node, so waitUntil can poll it without throwing on
     * zero or several matches.
     */
    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    @Test fun appsListsAndUninstallRowStartsTheDeleteIntent() {
        val pm = shadowOf(ctx.packageManager)
        // The package has only a name and a label; the test expects the Apps screen to list it
        // with the "not from an app store" note.
        pm.installPackage(PackageInfo().apply {
            packageName = "org.demo"
            applicationInfo = ApplicationInfo().apply { packageName = "org.demo"; nonLocalizedLabel = "Demo" }
        })
        lateinit var act: Activity
        // Keeps the hosting activity so its shadow can report the intent the Uninstall row starts
        // and hand a result back.
        rule.setContent { act = LocalContext.current as Activity; Apps(m) }
        rule.waitUntil(5_000) { shown("Demo") }
        rule.onNodeWithText("not from an app store", substring = true).assertExists()
        rule.onNodeWithText("Uninstall").performClick()
        // The delete screen is started for a result, which is what lets the screen react when it
        // returns.
        val sent = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_DELETE, sent.action)
        assertEquals("package:org.demo", sent.dataString)
        // the list reloads when the system screen returns
        pm.deletePackage("org.demo")
        // Removing the package before delivering RESULT_OK means the row can vanish only if the
        // list is read again from the package manager.
        shadowOf(act).receiveResult(sent, Activity.RESULT_OK, null)
        rule.waitUntil(5_000) { !shown("Demo") }
    }

    @Test fun securityIgnoresAFailureAndShowsItAgain() {
        // ADB switched on gives the test a failing usb-debugging finding to ignore.
        Settings.Global.putInt(ctx.contentResolver, Settings.Global.ADB_ENABLED, 1)
        rule.setContent { Security(m) }
        // Idles the main looper on each poll so work queued there runs and the findings can fill
        // in.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); m.findings.isNotEmpty() }
        val usb = m.findings.first { it.rule.id == "usb-debugging" }
        val checks = m.findings.count { it.status != Status.NOT_RUN }
        // The test takes the Ignore buttons to be one per failing finding in findings order; if
        // usb is the second failure, at is 1 and the second button is pressed.
        val at = m.findings.filter { it.status == Status.FAIL }.indexOf(usb)
        rule.onNodeWithText("Care score from $checks checks", substring = true).assertExists()
        rule.onAllNodesWithText("Ignore")[at].performClick()
        rule.waitUntil(5_000) { !shown(usb.sentence) }
        // An ignored finding leaves the score's count, so the total drops by one.
        rule.onNodeWithText("Care score from ${checks - 1} checks", substring = true).assertExists()
        // Ignored findings stay hidden until "Show ignored" in the More menu lists them again,
        // each with a Show button.
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Show ignored").performClick()
        rule.onNodeWithText(usb.sentence).assertExists()
        rule.onNodeWithText("Show").assertExists()
    }

    @Test fun tipsShowApplicableCardsAndASwitchedOffTipGoes() {
        // One 2,000-byte screenshot makes the screenshots tip apply; it is expected to read as 2
        // kB.
        m.scan = mapOf(Category.SCREENSHOTS to Group(Category.SCREENSHOTS, listOf(Item(File("s.png"), 2_000))))
        rule.setContent { Tips(m) }
        // The first visit opens an intro dialog; CUSTOMIZE is matched only inside that dialog, and
        // pressing it records tips_intro_seen.
        rule.onNode(hasText("CUSTOMIZE") and hasAnyAncestor(isDialog())).performClick()
        assertTrue(m.pref("tips_intro_seen", false))
        rule.onNodeWithText("2 space saving tips").assertExists()
        rule.onNodeWithText("Screenshots take 2 kB.").assertExists()
        // switch rows follow the edit panel's order: data, diary, rare, biggest, screens ...
        rule.onAllNodes(isToggleable())[4].performClick()
        rule.onNodeWithText("Screenshots take", substring = true).assertDoesNotExist()
        rule.onNodeWithText("1 space saving tips").assertExists()
        // Turning a tip off stores its key in the tips_off set, so only screens is there.
        assertEquals(setOf("screens"), m.prefs().getStringSet("tips_off", null))
    }

    @Test fun securityPremiumShowsSweepRows() {
        rule.setContent { SecurityPremium(m) }
        rule.onNodeWithText("Available with Sweep").assertExists()
        rule.onNodeWithText("Scam site blocking").performClick()
        // The started intent is read from the application's shadow, where the row's activity start
        // is recorded.
        assertEquals(Intent.ACTION_VIEW, shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity.action)
    }

}
