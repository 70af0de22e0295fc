/*
 * Answers the premium check by building a fresh LicenseManager on each call. The manager reads and
 * writes through an anonymous LicenseStore that keeps each LicenseState field under its own key in
 * the "license" preferences, so managers built at different times share one state.
 */
package io.evlenex.care.license

import android.content.Context
import io.evlenex.care.BuildConfig
import java.util.UUID

/**
 * The premium gate, backed by a [LicenseManager] whose state is persisted in
 * SharedPreferences.
 */
object License {

    fun isPremium(context: Context): Boolean = manager(context).isPremium()

    /** Builds a manager over the shared "license" preferences. */
    fun manager(context: Context): LicenseManager {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val store = object : LicenseStore {
            // The first call creates a random UUID and stores it with apply; later calls return
            // the stored id.
            override fun deviceId(): String =
                prefs.getString("device_id", null) ?: UUID.randomUUID().toString()
                    .also { id -> prefs.edit().putString("device_id", id).apply() }

            // A null expiry is saved as -1, so any negative stored value reads back as no expiry;
            // a missing status reads back as none.
            override fun load(): LicenseState = LicenseState(
                status = prefs.getString("status", LicenseState.NONE) ?: LicenseState.NONE,
                plan = prefs.getString("plan", null),
                expiresAt = prefs.getLong("expires_at", -1L).takeIf { t -> t >= 0L },
                checkedAt = prefs.getLong("checked_at", 0L),
                licenseKey = prefs.getString("license_key", null),
                released = prefs.getBoolean("released", false),
            )

            override fun save(state: LicenseState) {
                prefs.edit()
                    .putString("status", state.status)
                    .putString("plan", state.plan)
                    .putLong("expires_at", state.expiresAt ?: -1L)
                    .putLong("checked_at", state.checkedAt)
                    .putString("license_key", state.licenseKey)
                    .putBoolean("released", state.released)
                    .apply()
            }
        }
        return LicenseManager(store, LicenseClient(BuildConfig.SUITE_API_BASE))
    }

    private const val PREFS = "license"
}
