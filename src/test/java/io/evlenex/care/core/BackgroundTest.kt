/*
 * Robolectric tests of Background's scheduling and its two workers, using the app context and its
 * "care" preferences. states() reads the unique work under AUTO_WORK and REMINDER_WORK, in that
 * order. run() builds a worker and blocks on its result without going through WorkManager. Each
 * test seeds preferences, files under external storage or notification channels. It then checks
 * the worker's result, the files, the "last_clean" key or posted notifications.
 */
package io.evlenex.care.core

import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.TestServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    /**
     * Reading the server runs TestServer's initialiser, which starts it and sets the
     * care.suite_api_base and care.update_url system properties.
     */
    private val server = TestServer.server
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val prefs = ctx.getSharedPreferences("care", Context.MODE_PRIVATE)

    /**
     * single() throws if a name has no work or several entries, so a schedule call that enqueued
     * nothing fails here rather than passing.
     */
    private fun states() = listOf(Background.AUTO_WORK, Background.REMINDER_WORK).map {
        WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(it).get().single().state
    }

    /**
     * startWork().get() waits for the worker's own Result, so constraints and periodic timing play
     * no part.
     */
    private fun run(w: Class<out ListenableWorker>) =
        TestListenableWorkerBuilder.from(ctx, w).build().startWork().get()

    @Test fun scheduleFollowsPreferences() {
        // The test WorkManager must exist before schedule or getInstance is used; the other tests
        // skip it because run() does not need WorkManager.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        // A periodic work may start at once; with a recent clean neither work changes anything.
        prefs.edit().putBoolean(Background.AUTO_CLEAN, true).putLong("last_clean", System.currentTimeMillis()).commit()
        Background.schedule(ctx)
        assertTrue(states().all { it == WorkInfo.State.ENQUEUED || it == WorkInfo.State.RUNNING })
        // With both switches off, both works are expected to be CANCELLED, not removed, so
        // states() still finds one entry each.
        prefs.edit().putBoolean(Background.AUTO_CLEAN, false).putBoolean(Background.NOTIFY, false).commit()
        Background.schedule(ctx)
        assertEquals(listOf(WorkInfo.State.CANCELLED, WorkInfo.State.CANCELLED), states())
    }

    @Test fun autoCleanDoesNothingWithoutPro() {
        // A temporary file is written but no licence is stored in the "license" preferences, so
        // the worker must report success yet leave the file and never set "last_clean".
        val f = File(Environment.getExternalStorageDirectory(), "notes/x.tmp").apply { parentFile!!.mkdirs(); writeText("x") }
        assertEquals(ListenableWorker.Result.success(), run(Background.AutoCleanWork::class.java))
        assertTrue(f.exists() && !prefs.contains("last_clean"))
    }

    @Test fun autoCleanWithProCleansOnlyTheChosenCategories() {
        // The suite's answer for an active licence, stored as the licence manager stores it.
        ctx.getSharedPreferences("license", Context.MODE_PRIVATE).edit()
            .putString("status", "active").putLong("checked_at", System.currentTimeMillis()).commit()
        prefs.edit().putString(Background.AUTO_CATEGORIES, "DOWNLOADS").commit()
        val root = Environment.getExternalStorageDirectory()
        val tmp = File(root, "notes/x.tmp").apply { parentFile!!.mkdirs(); writeText("x") }
        val download = File(root, "Download/a.pdf").apply { parentFile!!.mkdirs(); writeText("pdf") }
        assertEquals(ListenableWorker.Result.success(), run(Background.AutoCleanWork::class.java))
        // Downloads are chosen though not preselected; temporary files are preselected but not chosen.
        assertTrue(tmp.exists() && !download.exists() && prefs.contains("last_clean"))
    }

    /**
     * The first run follows a clean made just now and must post nothing. The second sets the last
     * clean WEEK plus 1 ms back and must post exactly one notification.
     */
    @Test fun reminderOnlyAfterAWeekWithoutClean() {
        // The channels are created before any worker could post to them.
        Background.channels(ctx)
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        prefs.edit().putLong("last_clean", System.currentTimeMillis()).commit()
        run(Background.ReminderWork::class.java)
        assertEquals(0, nm.allNotifications.size)
        // The extra millisecond puts the elapsed time strictly past WEEK, so the case holds
        // whether the check is > or >=.
        prefs.edit().putLong("last_clean", System.currentTimeMillis() - Background.WEEK - 1).commit()
        run(Background.ReminderWork::class.java)
        assertEquals(1, nm.allNotifications.size)
    }
}
