package io.evlenex.care

import android.content.Context
import android.os.Environment
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.ui.C
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import standin.MediaStoreProvider

/** The whole app through MainActivity, as a person runs it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class MainActivityTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule(order = 0)
    val host = object : ExternalResource() {
        override fun before() {
            TestServer.server
            ShadowEnvironment.addExternalDir("sdcard")
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
            WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()
    private val m get() = rule.activity.m

    private fun tap(text: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        val node = rule.onAllNodesWithText(text)[0]
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    private fun back() { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }

    private fun restart() { rule.activityRule.scenario.recreate(); rule.waitForIdle() }

    private fun main(tab: Int = 0) = rule.runOnUiThread { m.reset(Screen.Main); m.tab = tab }

    @Test fun firstRunOnboardsOnceThenOpensMain() {
        tap("Get started"); tap("Continue")
        tap("Pro monthly"); tap("Not now")
        tap("Not now")
        tap("Continue")
        rule.waitUntil(10_000) { m.stack.last() == Screen.Wizard && m.scan != null }
        tap("Continue"); tap("Go to dashboard")
        assertEquals(listOf(Screen.Main), m.stack.toList())
        restart()
        assertEquals(listOf(Screen.Main), m.stack.toList())
        rule.onNodeWithText("Quick clean").assertExists()
    }

    @Test fun tabsShowTheirCardsAndEveryToolOpensAndGoesBack() {
        main()
        rule.onNodeWithText("Junk found").assertExists()
        tap("Storage"); listOf("Images", "Audio", "Videos", "Other files").forEach { rule.onNodeWithText(it).assertExists() }
        tap("Account"); listOf("Settings", "Themes", "Already have a license?", "About and open-source parts").forEach { rule.onNodeWithText(it).assertExists() }
        tap("Tools")
        mapOf(
            "Automatic Cleaning" to Screen.AutoClean, "Duplicates" to Screen.Duplicates, "Cloud Transfers" to Screen.Cloud,
            "Photo Optimizer" to Screen.Optimizer(false), "Video Optimizer" to Screen.Optimizer(true), "Security Tips" to Screen.Security,
            "Room Check" to Screen.RoomCheck, "System Info" to Screen.SystemInfo, "Apps" to Screen.Apps,
        ).forEach { (row, screen) ->
            tap(row)
            assertEquals(screen, m.stack.last())
            back()
            assertEquals(listOf(Screen.Main), m.stack.toList())
        }
    }

    @Test fun quickCleanFromHomeToCleaned() {
        val junk = File(Environment.getExternalStorageDirectory(), "notes/old.tmp").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1000)) }
        val kept = File(Environment.getExternalStorageDirectory(), "Download/a.pdf").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(500)) }
        main()
        tap("Quick clean")
        rule.waitUntil(10_000) { m.stack.last() == Screen.Results }
        tap("Clean")
        rule.waitUntil(10_000) { m.stack.last() is Screen.Cleaned }
        assertFalse(junk.exists())
        assertTrue(kept.exists())
        tap("Done")
        assertEquals(listOf(Screen.Main), m.stack.toList())
    }

    @Test fun themeChosenInThemesSurvivesARestart() {
        main(3)
        tap("Themes"); tap("Dark"); tap("Green")
        C.dark = false; C.accentId = "blue"
        restart()
        assertTrue(C.dark)
        assertEquals("green", C.accentId)
    }
}
