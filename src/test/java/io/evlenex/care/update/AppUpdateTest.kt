/*
 * Checks AppUpdate.check against the shared test server by writing latest.json into its
 * downloads/care folder. Code 13 counts as newer and yields an UpdateInfo whose relative url is
 * resolved against the server base; code 12 yields null with checkFailed false; a missing feed
 * yields null with checkFailed set.
 */
package io.evlenex.care.update

import io.evlenex.care.TestServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val server = TestServer.server
    private val dir = File(TestServer.files, "downloads/care").apply { mkdirs() }
    /**
     * feed(13) writes versionCode 13, versionName 0.13 and url care-13.apk.
     */
    private fun feed(code: Int) =
        File(dir, "latest.json").writeText("""{"versionCode":$code,"versionName":"0.$code","url":"care-$code.apk","notes":"n"}""")

    // Download and install are the About screen's test (AccountTest).
    @Test fun newerUpdateIsFound() {
        feed(13)
        assertEquals(UpdateInfo(13, "0.13", "${server.base}/downloads/care/care-13.apk", "n"), AppUpdate.check())
        assertFalse(AppUpdate.checkFailed)
    }

    @Test fun olderIsNoneAndUnreachableFails() {
        feed(12)
        assertNull(AppUpdate.check()); assertFalse(AppUpdate.checkFailed)
        File(dir, "latest.json").delete()
        assertNull(AppUpdate.check()); assertTrue(AppUpdate.checkFailed)
    }
}
