/*
 * Checks the security findings and the score built from the rules.json asset pack. Device.findings
 * yields one Finding per rule in pack order, pack.score turns findings and active factors into a
 * number, and pack.grade maps that number to a grade.
 */
package io.evlenex.care.core

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val pack = RulePack.parse(ctx.assets.open("rules.json").bufferedReader().readText())

    private fun f(id: String, s: Status, ignored: Boolean = false) = Finding(pack.rule(id), s, ignored = ignored)

    @Test fun everyRuleGetsAFinding() {
        Settings.Global.putInt(ctx.contentResolver, Settings.Global.ADB_ENABLED, 1)
        // The id set marks rooted as ignored, and ADB_ENABLED = 1 makes usb-debugging, the third
        // finding, fail.
        val fs = Device(ctx).findings(pack, setOf("rooted"))
        assertEquals(listOf("rooted", "screen-lock", "usb-debugging", "open-wifi", "security-patch",
            "location-apps", "outside-store-apps", "apk-files"), fs.map { it.rule.id })
        assertEquals(listOf("rooted"), fs.filter { it.ignored }.map { it.rule.id })
        assertEquals(Status.FAIL, fs[2].status)
        // no all-files access: the APK count cannot be made
        assertEquals(Status.NOT_RUN, fs[7].status)
    }

    @Test fun scoreSkipsIgnoredAndTakesFactors() {
        val s = pack.score(listOf(f("rooted", Status.FAIL), f("screen-lock", Status.FAIL, true),
            f("usb-debugging", Status.PASS)), setOf("outOfDiskSpace"))
        // Only the failed rooted rule and the outOfDiskSpace factor subtract here: screen-lock is
        // ignored and usb-debugging passed.
        assertEquals(100 - 10 - Severity.HIGH.weight, s)
        assertEquals("good", pack.grade(s)!!.id)
        assertEquals("excellent", pack.grade(90)!!.id)
        assertEquals("poor", pack.grade(0)!!.id)
    }

    @Test fun scoreClampsAndNeedsARun() {
        // The only counted finding is NOT_RUN and the other is ignored, so no rule ran, and there
        // is no score and therefore no grade.
        assertNull(pack.score(listOf(f("rooted", Status.NOT_RUN), f("screen-lock", Status.FAIL, true)), emptySet()))
        assertNull(pack.grade(null))
        val heavy = RulePack(pack.rules, listOf(Factor("x", 150, Text("", ""))), pack.grades)
        // A factor weighing 150 drives the score below zero, and it is clamped to 0.
        assertEquals(0, heavy.score(listOf(f("rooted", Status.FAIL)), setOf("x")))
    }
}
