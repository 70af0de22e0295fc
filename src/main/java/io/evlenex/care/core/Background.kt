/*
 * Turns the "care" preferences into two daily unique periodic works, and creates the channel their
 * notification uses. schedule() enqueues or cancels each work according to its preference. The
 * workers read the same file again when they run, so a work already queued still obeys a later
 * change. AutoCleanWork writes last_clean after cleaning, and ReminderWork measures the week from
 * that key. channels() must run before ReminderWork posts, because a notification sent to a
 * channel that does not exist is not shown.
 */
package io.evlenex.care.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import io.evlenex.care.R
import io.evlenex.care.license.License
import java.util.concurrent.TimeUnit

/**
 * Notification channels and the periodic work that the preferences in "care" ask for: automatic
 * cleaning (Pro, checked when it runs) and the weekly clean reminder.
 */
object Background {

    /** Preferences the Settings and Automatic cleaning screens write. */
    const val AUTO_CLEAN = "auto_clean"
    /** Comma-separated category names cleaned automatically; unset means the checked categories. */
    const val AUTO_CATEGORIES = "auto_clean_categories"
    /**
     * Defaults to true both here and in ReminderWork, so reminders stay on until the user turns
     * them off.
     */
    const val NOTIFY = "notify_on"

    /**
     * Channel id shared by channels() and the reminder's builder; the two must stay equal.
     */
    const val CHANNEL = "reminders"
    const val AUTO_WORK = "auto_clean"
    const val REMINDER_WORK = "clean_reminder"
    /**
     * 604,800,000 ms; ReminderWork compares the time since last_clean against it.
     */
    const val WEEK = 7 * 24 * 60 * 60 * 1000L

    /**
     * Creating a channel whose id already exists only updates its name, so calling this on every
     * start refreshes the translated title.
     */
    fun channels(ctx: Context) {
        ctx.getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL, I18n.t("Reminders", "알림"), NotificationManager.IMPORTANCE_DEFAULT),
        )
    }

    /** Enqueues or cancels each work from the preferences; called on start and after every change. */
    fun schedule(ctx: Context) {
        // This is the same file the workers read, so the defaults here (false for AUTO_CLEAN, true
        // for NOTIFY) must match theirs.
        val prefs = ctx.getSharedPreferences("care", Context.MODE_PRIVATE)
        val wm = WorkManager.getInstance(ctx)
        if (prefs.getBoolean(AUTO_CLEAN, false))
            // KEEP leaves an already queued work and its period alone, so repeated calls do not
            // push the next run back. Whether a run actually cleans is decided inside the worker.
            wm.enqueueUniquePeriodicWork(AUTO_WORK, ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequestBuilder<AutoCleanWork>(1, TimeUnit.DAYS).build())
        else wm.cancelUniqueWork(AUTO_WORK)
        if (prefs.getBoolean(NOTIFY, true))
            // Runs daily but notifies only after a week, so a reminder comes at most about a day
            // after the week has passed.
            wm.enqueueUniquePeriodicWork(REMINDER_WORK, ExistingPeriodicWorkPolicy.KEEP, PeriodicWorkRequestBuilder<ReminderWork>(1, TimeUnit.DAYS).build())
        else wm.cancelUniqueWork(REMINDER_WORK)
    }

    /**
     * Only a missing key falls back to the checked categories. Unknown names are dropped, so
     * "APP_CACHES,FOO" gives {APP_CACHES}, and a stored empty string gives an empty set.
     */
    fun autoCategories(ctx: Context): Set<Category> =
        ctx.getSharedPreferences("care", Context.MODE_PRIVATE).getString(AUTO_CATEGORIES, null)
            ?.split(',')?.mapNotNull { n -> Category.entries.find { it.name == n } }?.toSet()
            ?: Category.entries.filter { it.checked }.toSet()

    /** Cleans the chosen categories when the licence is premium, and records last_clean. */
    class AutoCleanWork(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            val c = applicationContext
            // Without premium the run still succeeds, so the work stays scheduled and tries again
            // the next day.
            if (!License.isPremium(c)) return Result.success()
            val chosen = autoCategories(c)
            // Scans every category, keeps only the chosen ones and cleans all their items as one
            // list.
            Scanner.clean(Device(c).scan().filterKeys { it in chosen }.values.flatMap { it.items })
            // Written only after the clean; ReminderWork's week is measured from this time.
            c.getSharedPreferences("care", Context.MODE_PRIVATE).edit().putLong("last_clean", System.currentTimeMillis()).apply()
            Stats.count(c, "auto_clean")
            return Result.success()
        }
    }

    /** Reminds to clean when notifications are on and no clean happened for a week. */
    class ReminderWork(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            val c = applicationContext
            val prefs = c.getSharedPreferences("care", Context.MODE_PRIVATE)
            val nm = NotificationManagerCompat.from(c)
            // NOTIFY is read again here, so a switch turned off before schedule() runs still stops
            // the reminder. With no last_clean the default 0 makes the gap larger than a week, so
            // the first run reminds.
            if (prefs.getBoolean(NOTIFY, true) && nm.areNotificationsEnabled() &&
                System.currentTimeMillis() - prefs.getLong("last_clean", 0) > WEEK
            ) {
                // Any exception from posting is swallowed, so the work still returns success and
                // stays scheduled.
                runCatching {
                    // The fixed id 1 makes each reminder replace the previous one instead of
                    // stacking.
                    nm.notify(1, NotificationCompat.Builder(c, CHANNEL).setSmallIcon(R.drawable.ic_notify)
                        .setContentTitle(I18n.t("Time for a clean", "정리할 시간입니다"))
                        .setContentText(I18n.t("No clean for a week. Quick clean frees space.", "일주일 동안 정리하지 않았습니다. 빠른 정리로 공간을 확보하세요."))
                        .setAutoCancel(true).build())
                }
            }
            return Result.success()
        }
    }
}
