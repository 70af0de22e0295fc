package io.evlenex.care.update

import android.content.Context
import androidx.test.core.app.ApplicationProvider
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
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val dir = File(TestServer.files, "downloads/care").apply { mkdirs() }
    private fun feed(code: Int) =
        File(dir, "latest.json").writeText("""{"versionCode":$code,"versionName":"0.$code","url":"care-$code.apk","notes":"n"}""")

    @Test fun newerUpdateIsFoundAndInstalls() {
        feed(13); File(dir, "care-13.apk").writeText("apk")
        val u = AppUpdate.check()!!
        assertEquals(UpdateInfo(13, "0.13", "${server.base}/downloads/care/care-13.apk", "n"), u)
        assertFalse(AppUpdate.checkFailed)
        val apk = AppUpdate.download(ctx, u)
        assertEquals("apk", apk.readText())
        assertEquals("content://io.evlenex.care.updates/updates/care-0.13.apk", AppUpdate.installIntent(ctx, apk).data.toString())
    }

    @Test fun olderIsNoneAndUnreachableFails() {
        feed(12)
        assertNull(AppUpdate.check()); assertFalse(AppUpdate.checkFailed)
        File(dir, "latest.json").delete()
        assertNull(AppUpdate.check()); assertTrue(AppUpdate.checkFailed)
    }
}
