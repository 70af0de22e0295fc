/*
 * Drives the settings, About, license and plans screens through Compose tests against TestServer
 * and a test WorkManager. setUp starts the server, loads texts and colours, and builds AppModel,
 * whose construction is expected to queue the reminder work. Actions go through the screens into
 * the model, and the tests read the effects back from preferences, WorkManager, started activities
 * and files written to the cache.
 */
package io.evlenex.care.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.TestServer
import io.evlenex.care.core.Background
import io.evlenex.care.core.I18n
import io.evlenex.care.core.Stats
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule val rule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val started get() = shadowOf(ctx as Application)
    private lateinit var m: AppModel

    /**
     * WorkManager must be set up for tests before AppModel is built, since the first test finds
     * the reminder work already queued; TestServer.server is read only so that the server is
     * running.
     */
    @Before fun setUp() {
        TestServer.server
        I18n.load(ctx.assets); C.init(ctx)
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        m = AppModel(ctx)
    }

    private fun has(t: String) = rule.onAllNodes(hasText(t, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Each poll idles the main looper so that work the model posted runs before the condition is
     * checked; waiting gives up after 15 seconds.
     */
    private fun await(c: () -> Boolean) = rule.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); c() }
    /**
     * Scrolling first lets the click reach rows that lie below the visible part of a scrolling
     * screen.
     */
    private fun click(t: String) { rule.onNodeWithText(t).performScrollTo().performClick(); rule.waitForIdle() }
    /**
     * Writes the update feed that the About screen fetches from TestServer, as
     * downloads/care/latest.json.
     */
    private fun feed(json: String) = File(TestServer.files, "downloads/care").apply { mkdirs() }.resolve("latest.json").writeText(json)

    @Test fun settingsSwitchesAreStoredAndWorksFollow() {
        fun reminder() = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(Background.REMINDER_WORK).get().single().state
        assertFalse(reminder().isFinished)
        rule.setContent { SettingsScreen(m) }
        // Switching Notifications off must store NOTIFY false and cancel the reminder; sharing
        // counters starts off, so the click turns it on.
        click("Notifications"); click("Share usage counters")
        assertFalse(m.pref(Background.NOTIFY, true))
        assertEquals(WorkInfo.State.CANCELLED, reminder())
        assertTrue(Stats.enabled(ctx))
    }

    @Test fun hiddenCategoryIsLeftOutAfterAScan() {
        rule.setContent { SettingsScreen(m) }
        click("App caches")
        File(ctx.cacheDir, "c.bin").writeText("cache")
        val tmp = File(Environment.getExternalStorageDirectory(), "x.tmp").apply { parentFile!!.mkdirs(); writeText("tmp") }
        m.startScan {}
        await { !m.scanning }
        // App caches is hidden, so the cache file is left out and the .tmp file is the only
        // selected item.
        assertEquals(listOf(tmp), m.selected.map { it.file })
    }

    @Test fun aboutInstallsTheUpdateFromTheFeed() {
        feed("""{"versionCode": 13, "versionName": "0.4.0", "url": "care-0.4.0.apk", "notes": "Faster scans."}""")
        File(TestServer.files, "downloads/care/care-0.4.0.apk").writeBytes(ByteArray(64))
        rule.setContent { About(m) }
        await { has("Version 0.4.0 is available") }
        click("DOWNLOAD AND INSTALL")
        await { started.peekNextStartedActivity() != null }
        val i = started.nextStartedActivity
        assertEquals("application/vnd.android.package-archive", i.type)
        assertEquals("io.evlenex.care.updates", i.data!!.authority)
        // The install intent carries the package-archive type and a content URI of the updates
        // authority, and the 64-byte APK has been copied whole into updates in the cache folder.
        assertEquals(64L, File(ctx.cacheDir, "updates/care-0.4.0.apk").length())
    }

    @Test fun aboutSaysWhenTheCheckFailed() {
        feed("not a feed")
        rule.setContent { About(m) }
        await { has("Couldn't check for updates") }
        assertTrue(m.updateFailed)
    }

    @Test fun refusedKeyShowsTheServerErrorAndLeavesTheAppFree() {
        rule.setContent { LicenseScreen(m) }
        rule.onNode(hasSetTextAction()).performTextInput("AZET-AAAAA-BBBBB-CCCCC-DDDDD")
        click("ACTIVATE")
        await { has("The key is not known to this server.") }
        // The refused key must leave the app free and store no key.
        assertTrue(has("Refused: invalid_key") && has("Free version"))
        assertFalse(m.premium)
        assertNull(m.license.state.licenseKey)
    }

    @Test fun seatsOfAStoredKeyAreAskedAndRefused() {
        // A key already in the license preferences is enough for Seats to query the server, which
        // refuses it.
        ctx.getSharedPreferences("license", Context.MODE_PRIVATE).edit().putString("license_key", "AZET-AAAAA-BBBBB-CCCCC-DDDDD").commit()
        rule.setContent { LicenseScreen(m) }
        click("Seats")
        await { has("Refused: invalid_key") }
    }

    @Test fun plansListTheCatalogRefuseTheTrialAndBuyOnTheWeb() {
        rule.setContent { Plans(m) }
        await { has("Family yearly") }
        assertTrue(has("Pro monthly") && has("Pro yearly") && has("$2.99") && has("5 devices"))
        click("Start the free trial")
        await { has("No trial is offered for this device.") }
        assertFalse(m.premium)
        // BUY opens the checkout page for the selected plan with ACTION_VIEW, and Not now leaves
        // the Offers screen on top of the stack.
        click("Family yearly"); click("BUY")
        val i = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("${TestServer.server.base}/checkout?product=care-mobile&plan=family-yearly", i.dataString)
        click("Not now")
        assertEquals(Screen.Offers, m.stack.last())
    }
}
