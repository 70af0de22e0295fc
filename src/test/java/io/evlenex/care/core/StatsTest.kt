package io.evlenex.care.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val counters get() = ctx.getSharedPreferences("stats", Context.MODE_PRIVATE).all

    @Test fun countTakesOnlyCounterNames() {
        listOf("scan_done", "scan_done", "Scan-Done", "x", "/sdcard/a.jpg").forEach { Stats.count(ctx, it) }
        assertEquals(mapOf("scan_done" to 2), counters)
    }

    @Test fun flushWhileOptedOutClearsCounters() {
        ctx.getSharedPreferences("care", Context.MODE_PRIVATE).edit().putBoolean("share_stats", false).commit()
        Stats.count(ctx, "scan_done")
        Stats.flush(ctx)
        assertTrue(counters.isEmpty())
    }
}
