package io.evlenex.care

import android.content.Context
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.core.Category
import io.evlenex.care.core.Finding
import io.evlenex.care.core.Status
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AppModelTest {
    private val server = TestServer.server
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val m = run {
        // a phone has a primary external volume; Environment.isExternalStorageManager() reads it
        ShadowEnvironment.addExternalDir("sdcard")
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx); AppModel(ctx)
    }

    private fun put(path: String) = File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeText("0123456789") }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    @Test fun scanPreselectsThenCleanDeletes() {
        val tmp = put("notes/x.tmp"); val pdf = put("Download/a.pdf"); val thumb = put("DCIM/.thumbnails/t.jpg")
        m.setHidden(Category.THUMBNAILS, true)
        var done = false
        m.startScan { done = true }
        idleUntil { done }
        assertEquals(listOf(tmp), m.selected.map { it.file })
        m.go(Screen.Scanning); m.go(Screen.Results)
        m.clean()
        idleUntil { m.stack.last() is Screen.Cleaned }
        assertEquals(listOf(Screen.Welcome, Screen.Cleaned(10, 1)), m.stack.toList())
        assertFalse(tmp.exists()); assertTrue(pdf.exists() && thumb.exists())
        assertTrue(System.currentTimeMillis() - m.lastClean < 10_000)
        val sizes = parseSizes(m.prefs().getString("last_sizes", "")!!)
        assertEquals(listOf(0L, 10L, 10L), listOf(Category.TEMPORARY_FILES, Category.DOWNLOADS, Category.THUMBNAILS).map { sizes[it] })
        assertEquals(sizes, m.lastSizes)
    }

    @Test fun ignoreRemembersAndScoreFollows() {
        m.findings = listOf(Finding(m.pack.rule("rooted"), Status.FAIL), Finding(m.pack.rule("screen-lock"), Status.PASS))
        assertEquals(setOf("noCleanRecently"), m.factors())
        assertEquals(100 - 5 - 3, m.score)
        m.ignore("rooted", true)
        assertEquals(setOf("rooted"), m.ignored)
        assertEquals(listOf(true, false), m.findings.map { it.ignored })
        assertEquals(95, m.score)
        m.lastClean = System.currentTimeMillis()
        assertEquals(100, m.score)
        m.ignore("rooted", false)
        assertEquals(emptySet<String>(), m.ignored)
        assertEquals(97, m.score)
    }
}
