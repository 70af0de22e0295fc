/*
 * Checks the usage counters kept in the stats preferences. count stores accepted names, and flush
 * either clears them when sharing is off or sends them to TestServer at most once a day. The
 * share_stats flag in the care preferences picks between the two paths, and counters reads the
 * stored map after each step.
 */
package io.evlenex.care.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.evlenex.care.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsTest {
    private val server = TestServer.server
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val counters get() = ctx.getSharedPreferences("stats", Context.MODE_PRIVATE).all

    @Test fun countTakesOnlyCounterNames() {
        // Only the lower-case name with an underscore is kept, counted twice; the mixed-case name,
        // the short name and the file path are all dropped.
        listOf("scan_done", "scan_done", "Scan-Done", "x", "/sdcard/a.jpg").forEach { Stats.count(ctx, it) }
        assertEquals(mapOf("scan_done" to 2), counters)
    }

    @Test fun flushWhileOptedOutClearsCounters() {
        ctx.getSharedPreferences("care", Context.MODE_PRIVATE).edit().putBoolean("share_stats", false).commit()
        Stats.count(ctx, "scan_done")
        Stats.flush(ctx)
        assertTrue(counters.isEmpty())
    }

    @Test fun flushSendsOptedInCountersOnceADay() {
        ctx.getSharedPreferences("care", Context.MODE_PRIVATE).edit().putBoolean("share_stats", true).commit()
        val n = server.events.size
        Stats.count(ctx, "scan_done"); Stats.count(ctx, "scan_done")
        Stats.flush(ctx, 1_000_000_000L)
        assertEquals(2, org.json.JSONObject(server.events.last()).getJSONObject("events").getInt("scan_done"))
        Stats.count(ctx, "quick_clean")
        // One millisecond short of a day after the last send, nothing goes out. At exactly
        // 86_400_000 ms the second batch is sent, after which only the _sent entry remains.
        Stats.flush(ctx, 1_000_000_000L + 86_399_999L)
        assertEquals(n + 1, server.events.size)
        Stats.flush(ctx, 1_000_000_000L + 86_400_000L)
        assertEquals(n + 2, server.events.size)
        assertTrue(counters.keys == setOf("_sent"))
    }
}
