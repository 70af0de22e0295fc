/*
 * Tests Media.list, Optimize.photo and Sensitive.scan on files written under Robolectric's
 * external storage. standin.MediaStoreProvider is registered as the "media" authority before each
 * test. NATIVE graphics mode makes Bitmap really encode JPEGs, so file sizes and pixel colours are
 * real. put() writes zero-filled files of a given size, and image() writes a JPEG drawn by its
 * fill block.
 */
package io.evlenex.care.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val root = Environment.getExternalStorageDirectory()

    @Before fun mediaStore() { Robolectric.setupContentProvider(standin.MediaStoreProvider::class.java, "media") }

    private fun put(path: String, size: Int) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    /**
     * q stays 100 in every call here, so each test image is encoded at full quality.
     */
    private fun image(path: String, w: Int, h: Int, q: Int = 100, fill: Bitmap.() -> Unit) = File(root, path).apply {
        parentFile!!.mkdirs()
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply(fill)
        outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, q, it) }
    }

    @Test fun listsEachKind() {
        // The upper-case .PNG still counts as an image. The expected order puts b (20 bytes)
        // before a (10 bytes).
        val a = put("DCIM/a.jpg", 10); val b = put("Pictures/b.PNG", 20); val v = put("Movies/v.mp4", 5)
        val m = put("Music/m.mp3", 5); val d = put("Documents/d.pdf", 5)
        // An empty file, a file in Android/data and a file in a hidden folder are all expected to
        // be left out of "other".
        put("Documents/empty.txt", 0); put("Android/data/x/y.pdf", 5); put(".hidden/z.pdf", 5)
        fun list(kind: String) = Media.list(ctx, kind).map { it.file }
        assertEquals(listOf(b, a), list("image"))
        assertEquals(listOf(v), list("video"))
        assertEquals(listOf(m), list("audio"))
        assertEquals(listOf(d), list("other"))
    }

    @Test fun photoOptimizerWritesSmallerCopy() {
        val rnd = Random(1)
        // Seeded random noise at quality 100 makes a large JPEG that a re-encode can shrink, and
        // the seed keeps the size the same on every run.
        val f = image("DCIM/big.jpg", 3000, 2000) { setPixels(IntArray(3000 * 2000) { rnd.nextInt() }, 0, 3000, 0, 0, 3000, 2000) }
        val before = f.length()
        val r = Optimize.photo(ctx, f)!!
        assertEquals(f, r.original)
        assertEquals(before, r.before)
        // The copy sits beside the original, named with "_optimized" and no extension, and the
        // original must still exist.
        assertEquals(File(root, "DCIM/big_optimized"), r.file)
        assertEquals(r.file.length(), r.after)
        assertTrue(r.after < before && f.exists())
    }

    @Test fun sensitiveFlagsSkinTonedPhotos() {
        // Only the uniform skin tone RGB(224, 172, 140) should be flagged; the all-blue image must
        // not be.
        val skin = image("DCIM/skin.jpg", 400, 300) { eraseColor(Color.rgb(224, 172, 140)) }
        image("DCIM/sky.jpg", 400, 300) { eraseColor(Color.BLUE) }
        assertEquals(listOf(skin), Sensitive.scan(ctx, Media.list(ctx, "image")).map { it.file })
    }
}
