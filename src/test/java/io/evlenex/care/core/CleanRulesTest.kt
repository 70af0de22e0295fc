/*
 * Tests CleanRules: verify, which checks a rules response body against an expected nonce, and
 * parse, which turns a rules JSON object into lists. ok is a rule set that parse accepts. with()
 * swaps one key's list for a single value, so each rejection traces to that value alone.
 */
package io.evlenex.care.core

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CleanRulesTest {
    private val ok = """{"thumbDirs":["Cache/thumbs"],"screenshotDirs":["Shots"],"tempNames":["~.*\\.part"],
        "tempDirs":["\\.tmpdir"],"appDataDirs":["Chat"],"mediaAppData":[],"adDirs":[".adx"]}"""

    private fun with(key: String, v: String) = JSONObject(ok).put(key, JSONArray(listOf(v))).toString()

    /**
     * Product and nonce match and every field is present, but the hash and signature do not match
     * the index, so null shows that a well-formed body alone is not enough.
     */
    @Test fun verifyRefusesAWellFormedBody() {
        val body = JSONObject().put("product", CleanRules.PRODUCT).put("nonce", "n1").put("version", "7")
            .put("index", ok).put("index_sha256", "00").put("signature", "AAAA").toString()
        assertNull(CleanRules.verify(body, "n1"))
    }

    @Test fun parseAcceptsValidRejectsUnsafe() {
        assertEquals(listOf("Chat"), CleanRules.parse(ok)!!.appDataDirs)
        // Each value points outside the app's own clutter: a shared camera folder, system app
        // data, a parent step, an absolute path, a name pattern that would match photos, a
        // camera-folder pattern, or a nested path.
        for ((k, v) in listOf("thumbDirs" to "DCIM", "appDataDirs" to "Android/data", "screenshotDirs" to "..",
                "thumbDirs" to "/sdcard/x", "tempNames" to ".*\\.jpg", "tempDirs" to "Cam.*", "adDirs" to "a/b"))
            assertNull("$k=$v", CleanRules.parse(with(k, v)))
    }
}
