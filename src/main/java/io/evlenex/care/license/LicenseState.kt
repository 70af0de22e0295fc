package io.evlenex.care.license

/**
 * One device's entitlement snapshot and the gate combinator — pure (no Android,
 * no IO).
 *
 *  - Premium = trial/active, and a trial only until [expiresAt].
 *  - Offline grace: a positive cache stays valid [OFFLINE_GRACE_MS] past the
 *    last check; expired is never faked by offline.
 *  - Validation is due once a day, or when the clock goes back.
 *  - released: shown only on `none`/`trial` — an expiry stays expiry.
 */
data class LicenseState(
    // "none" | "trial" | "active" | "expired"
    val status: String = NONE,
    val plan: String? = null,        // plan name; may be null
    val expiresAt: Long? = null,     // epoch ms; null = no expiry (lifetime when active)
    val checkedAt: Long = 0,         // epoch ms of the last server answer
    val licenseKey: String? = null,  // license key, if any
    val released: Boolean = false,   // set for an unchanged key answered with none/trial
) {
    val neverChecked: Boolean get() = checkedAt == 0L

    fun isPremium(now: Long): Boolean {
        if (status != TRIAL && status != ACTIVE) return false
        // Also rejects a state that was never checked: with checkedAt 0, now − 0 far exceeds 7
        // days.
        if (now - checkedAt > OFFLINE_GRACE_MS) return false
        // A trial ends exactly at expiresAt, even within the grace window.
        if (status == TRIAL && expiresAt != null && now >= expiresAt) return false
        return true
    }

    fun needsValidation(now: Long): Boolean =
        now - checkedAt >= VALIDATE_INTERVAL_MS || now < checkedAt // clock jumps

    /** Apply a server answer; [released] holds only while the key stays the same and the status is none or trial. */
    fun onServerAnswer(status: String, plan: String?, expiresAt: Long?, checkedAt: Long, newLicenseKey: String? = licenseKey): LicenseState {
        return LicenseState(
            status = status,
            plan = plan,
            expiresAt = expiresAt,
            checkedAt = checkedAt,
            licenseKey = newLicenseKey,
            released = newLicenseKey != null && newLicenseKey == licenseKey && (status == NONE || status == TRIAL),
        )
    }

    /** Whole days of trial remaining, rounding up, trial only. */
    fun trialDaysLeft(now: Long): Int {
        if (status != TRIAL || expiresAt == null || expiresAt <= now) return 0
        // Rounds up: 1 ms left gives 1, and 25 h left gives 2.
        return (((expiresAt - now) + DAY_MS - 1) / DAY_MS).toInt()
    }

    /**
     * What the paywall shows for this state at [now].
     */
    fun display(now: Long): Display = when {
        // RELEASED only for none/trial: a real expiry keeps its EXPIRED view.
        released && (status == NONE || status == TRIAL) -> Display.RELEASED
        status == EXPIRED -> Display.EXPIRED
        // A trial past expiresAt shows as expired before the server says so.
        status == TRIAL -> if (expiresAt != null && now >= expiresAt) Display.EXPIRED else Display.TRIAL
        // Active with no expiry shows as lifetime.
        status == ACTIVE -> if (expiresAt == null) Display.LIFETIME else Display.ACTIVE
        else -> Display.NONE
    }

    /**
     * RELEASED takes precedence over TRIAL in display.
     */
    enum class Display { NONE, TRIAL, ACTIVE, LIFETIME, EXPIRED, RELEASED }

    companion object {
        const val NONE = "none"
        const val TRIAL = "trial"
        const val ACTIVE = "active"
        const val EXPIRED = "expired"
        const val DAY_MS = 86_400_000L
        const val VALIDATE_INTERVAL_MS = DAY_MS
        const val OFFLINE_GRACE_MS = 7 * DAY_MS
    }
}
