/*
 * Reads the stored licence afresh on every access of state. It stores only what
 * LicenseState.onServerAnswer makes of a server answer; refresh() and apply() both go through that
 * method. deactivate() instead stores an empty LicenseState, and seats, release and plans pass
 * straight to the client without touching the store.
 */
package io.evlenex.care.license

import android.os.Build

/**
 * The licence gate over a [LicenseStore] and the suite API. Every premium answer comes from the
 * stored [LicenseState] and its checks; the calls here only store what the server answers.
 * The server calls block: run them off the main thread.
 */
class LicenseManager(private val store: LicenseStore, private val client: LicenseClient) {

    /** The stored state. */
    val state: LicenseState get() = store.load()

    /**
     * Nothing is written here; the stored state alone decides, at the given time.
     */
    fun isPremium(now: Long = System.currentTimeMillis()): Boolean = state.isPremium(now)

    /**
     * Validates when due and stores the answer. An unreachable server or an answer without a
     * status keeps the cached state, so the offline grace of [LicenseState] applies.
     */
    fun refresh(now: Long = System.currentTimeMillis()): LicenseState {
        // Read once, so the due check and the stored answer build on the same snapshot.
        val s = state
        if (!s.needsValidation(now)) return s
        // Any exception from validate counts as no answer.
        val a = runCatching { client.validate(store.deviceId(), s.licenseKey) }.getOrNull()
        val status = a?.status ?: return s
        // The new state is saved before it is returned.
        return s.onServerAnswer(status, a.plan, a.expiresAt, now).also(store::save)
    }

    /** Activates [key] on this device; the state changes only when the server accepts it. */
    fun activate(key: String, now: Long = System.currentTimeMillis()): LicenseClient.Answer =
        client.activate(key, store.deviceId(), "${Build.MANUFACTURER} ${Build.MODEL}").also { a -> apply(a, now, key) }

    /**
     * Passes the stored key, so starting a trial leaves an existing key in place.
     */
    fun startTrial(now: Long = System.currentTimeMillis()): LicenseClient.Answer =
        client.trial(store.deviceId()).also { a -> apply(a, now, state.licenseKey) }

    /** Seats of the stored key; null without a key. */
    fun seats(): LicenseClient.Seats? = state.licenseKey?.let { client.seats(it, store.deviceId()) }

    /**
     * Null when no key is stored.
     */
    fun release(seat: String): LicenseClient.Seats? = state.licenseKey?.let { client.release(it, seat, store.deviceId()) }

    /** Frees this device's seat; once the server agrees the stored licence is dropped. */
    fun deactivate(): LicenseClient.Answer? = state.licenseKey?.let { key ->
        client.deactivate(key, store.deviceId()).also { a -> if (a.ok) store.save(LicenseState()) }
    }

    fun plans(): List<LicenseClient.Plan> = client.plans()

    /**
     * key is the one to store: activate passes the new key, and startTrial passes the current one.
     */
    private fun apply(a: LicenseClient.Answer, now: Long, key: String?) {
        val status = a.status
        // A rejected answer, or one without a status, is still returned to the caller but changes
        // nothing stored.
        if (a.ok && status != null) store.save(state.onServerAnswer(status, a.plan, a.expiresAt, now, key))
    }
}
