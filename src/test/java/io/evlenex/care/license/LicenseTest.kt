/*
 * Checks licensing in three parts. A manager from License.manager refuses a key and a trial, an
 * offline refresh keeps a cached state only within its grace period, and LicenseState applies its
 * display, expiry and revalidation rules. Mem replaces stored state with an in-memory one, and
 * LicenseClient points either at an unreachable port or at TestServer.
 */
package io.evlenex.care.license

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.evlenex.care.TestServer
import io.evlenex.care.license.LicenseState.Companion.DAY_MS
import io.evlenex.care.license.LicenseState.Display
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseTest {
    private val server = TestServer.server
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val now = 1_800_000_000_000L

    /**
     * Holds the state in a field, so each test starts from its own state and can see what the
     * manager saved; the device id is fixed.
     */
    private class Mem(var s: LicenseState) : LicenseStore {
        override fun load() = s
        override fun save(state: LicenseState) { s = state }
        override fun deviceId() = "d1"
    }

    @Test fun keyAndTrialAreRefused() {
        val m = License.manager(ctx)
        val a = m.activate("AAAA-BBBB-CCCC-DDDD")
        assertFalse(a.ok); assertEquals("invalid_key", a.error)
        val t = m.startTrial()
        assertFalse(t.ok); assertEquals("trial_unavailable", t.error)
        assertEquals(LicenseState(), m.state)
        assertFalse(License.isPremium(ctx))
    }

    @Test fun refreshKeepsCacheOfflineWithinGraceOnly() {
        val cached = LicenseState(LicenseState.ACTIVE, "pro-yearly", checkedAt = now, licenseKey = "K")
        // Nothing is expected to answer on port 1 of the loopback host, so every refresh through
        // this client fails to reach a server.
        val off = LicenseManager(Mem(cached), LicenseClient("http://127.0.0.1:1"))
        assertEquals(cached, off.refresh(now + 2 * DAY_MS))
        // The cache still counts as premium 7 days after its check but not after 8, so the offline
        // grace ends between the two.
        assertTrue(off.isPremium(now + 7 * DAY_MS))
        assertEquals(cached, off.refresh(now + 8 * DAY_MS))
        assertFalse(off.isPremium(now + 8 * DAY_MS))
        // a reachable server's answer (the stand-in: none) replaces the cache
        val on = LicenseManager(Mem(cached), LicenseClient(server.base))
        assertEquals(LicenseState.NONE, on.refresh(now + 2 * DAY_MS).status)
        assertFalse(on.isPremium(now + 2 * DAY_MS))
    }

    @Test fun stateDisplayAndExpiry() {
        val trial = LicenseState(LicenseState.TRIAL, expiresAt = now + DAY_MS + 1, checkedAt = now)
        // DAY_MS + 1 ms left counts as 2 days, so a partial day is rounded up.
        assertEquals(Display.TRIAL, trial.display(now)); assertEquals(2, trial.trialDaysLeft(now))
        assertTrue(trial.isPremium(now))
        val end = now + DAY_MS + 1
        // end equals expiresAt, and at that instant the trial is already expired with 0 days left.
        assertEquals(Display.EXPIRED, trial.display(end)); assertFalse(trial.isPremium(end)); assertEquals(0, trial.trialDaysLeft(end))
        assertEquals(Display.LIFETIME, LicenseState(LicenseState.ACTIVE).display(now))
        assertEquals(Display.ACTIVE, LicenseState(LicenseState.ACTIVE, expiresAt = now).display(now))
        assertEquals(Display.EXPIRED, LicenseState(LicenseState.EXPIRED, released = true).display(now))
        assertFalse(LicenseState(LicenseState.ACTIVE).isPremium(now)) // never checked
        val held = LicenseState(LicenseState.ACTIVE, checkedAt = now, licenseKey = "K")
        // A server answer of NONE for a held key shows RELEASED; when a different key, L, is
        // passed, the state shows NONE instead.
        assertEquals(Display.RELEASED, held.onServerAnswer(LicenseState.NONE, null, null, now).display(now))
        assertEquals(Display.NONE, held.onServerAnswer(LicenseState.NONE, null, null, now, "L").display(now))
        assertFalse(held.needsValidation(now + DAY_MS - 1))
        // Validation is due a full day after checkedAt, and also whenever the clock reads earlier
        // than checkedAt.
        assertTrue(held.needsValidation(now + DAY_MS) && held.needsValidation(now - 1))
    }
}
