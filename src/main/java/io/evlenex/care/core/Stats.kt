package io.evlenex.care.core

import android.content.Context
import android.os.Build
import io.evlenex.care.BuildConfig
import io.evlenex.care.license.LicenseClient
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Stats: categorical event COUNTERS only, sent in one batched POST at most once
 * a day, opt-in.
 *
 * The guarantee is structural rather than promised:
 *  - [count] records a counter name (^[a-z][a-z0-9_]{1,39}$) and nothing else
 *    — no paths, names, params, or URLs have a call site to leak through.
 *  - the payload carries product/app version/os/events —
 *    never a device id or an install/vault identifier.
 *
 * A failed send never throws — an unreachable API silently keeps the counters
 * locally.
 */
object Stats {

    private val NAME = Regex("^[a-z][a-z0-9_]{1,39}$")

    fun enabled(c: Context): Boolean =
        c.getSharedPreferences("care", Context.MODE_PRIVATE)
            .getBoolean("share_stats", false)

    /** Adds one to the counter [name]; names outside ^[a-z][a-z0-9_]{1,39}$
     * are ignored. */
    fun count(c: Context, name: String) {
        if (!NAME.matches(name)) return
        val p = c.getSharedPreferences("stats", Context.MODE_PRIVATE)
        p.edit().putInt(name, p.getInt(name, 0) + 1).apply()
    }

    /** Sends pending counters if due (≤ once a day); while disabled it clears them instead. */
    fun flush(c: Context, now: Long = System.currentTimeMillis()) {
        val p = c.getSharedPreferences("stats", Context.MODE_PRIVATE)
        if (!enabled(c)) {
            p.edit().clear().apply() // opting out deletes the counters
            return
        }
        // One day in ms. Each flush inside that window is a no-op and the counters keep growing.
        if (now - p.getLong("_sent", 0L) < Device.DAY) return
        val events = JSONObject()
        // "_sent" is skipped here because it is a Long and fails the name pattern.
        for ((name, v) in p.all) {
            // Each counter is capped at 1,000 in the payload; the stored value is left as it is.
            if (v is Int && v > 0 && NAME.matches(name)) events.put(name, minOf(v, 1_000))
        }
        // Nothing is sent and "_sent" is not updated, so the next flush checks again.
        if (events.length() == 0) return
        val payload = JSONObject()
            .put("product", LicenseClient.PRODUCT)
            .put("app", BuildConfig.VERSION_NAME)
            .put("os", "android-${Build.VERSION.SDK_INT}")
            .put("events", events)
        val sent = runCatching {
            LicenseClient.DEFAULT_CLIENT.newCall(
                Request.Builder()
                    .url("${BuildConfig.SUITE_API_BASE}/suite/v1/events")
                    .method("POST", payload.toString().toRequestBody("application/json".toMediaType()))
                    .build(),
            ).execute().use { it.isSuccessful }
        }.getOrDefault(false)
        // An editor's clear() runs before its puts, so "_sent" survives. On failure, the counters
        // stay for a later retry.
        if (sent) p.edit().clear().putLong("_sent", now).apply()
    }
}
