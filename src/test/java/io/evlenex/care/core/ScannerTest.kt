/*
 * Checks the storage scanner against a fake external-storage tree: which paths land in which
 * cleaning category, what a stopped walk returns, how clean counts freed bytes and how duplicates
 * are grouped. Files are created through put, scanned with Device(ctx).scan() or with a Scanner
 * given a stop check, and compared by the File of each Item.
 */
package io.evlenex.care.core

import android.content.Context
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val root = Environment.getExternalStorageDirectory()

    /**
     * The default text is ten characters, so each file is 10 bytes unless another text is given.
     */
    private fun put(path: String, text: String = "0123456789") =
        File(root, path).apply { parentFile!!.mkdirs(); writeText(text) }

    /**
     * getValue throws for a missing key, so every category read here must be present in the scan
     * result even when it is empty.
     */
    private fun Map<Category, Group>.files(c: Category) = getValue(c).items.map { it.file }.toSet()

    @Test fun quickCleanSortsEachCategory() {
        put("Download/a.pdf"); put("Pictures/Screenshots/s.png"); put("DCIM/.thumbnails/t.jpg")
        put("notes/x.tmp"); put("LOST.DIR/y", "12345"); put("game/.adcache/ad.bin"); put("Telegram/f.jpg")
        put("DCIM/.trashed-1-p.jpg"); File(root, "empty/sub").mkdirs()
        put("Android/media/com.gone.app/m.jpg"); put("Android/media/${ctx.packageName}/m.jpg")
        put("Android/data/org.x/z.tmp")
        val cache = File(ctx.cacheDir, "c.bin").apply { writeText("cache") }

        val r = Device(ctx).scan()
        fun f(vararg p: String) = p.map { File(root, it) }.toSet()
        assertEquals(f("Download/a.pdf"), r.files(Category.DOWNLOADS))
        assertEquals(f("Pictures/Screenshots/s.png"), r.files(Category.SCREENSHOTS))
        assertEquals(f("DCIM/.thumbnails/t.jpg"), r.files(Category.THUMBNAILS))
        // LOST.DIR is listed as the folder itself, and the category size is 15, made of 10 bytes
        // of x.tmp plus 5 of y; the .tmp under Android/data is expected to be left out.
        assertEquals(f("notes/x.tmp", "LOST.DIR"), r.files(Category.TEMPORARY_FILES))
        assertEquals(15L, r.getValue(Category.TEMPORARY_FILES).size)
        assertEquals(f("game/.adcache"), r.files(Category.SHARED_FOLDERS))
        assertEquals(f("Telegram"), r.files(Category.APP_DATA))
        assertEquals(f("DCIM/.trashed-1-p.jpg"), r.files(Category.TRASH))
        // Only the topmost empty folder is listed, not empty/sub inside it.
        assertEquals(f("empty"), r.files(Category.EMPTY_FOLDERS))
        // The Android/media folder named after this package is kept out, and only the other
        // package's folder counts as residual.
        assertEquals(f("Android/media/com.gone.app"), r.files(Category.RESIDUAL_FILES))
        assertEquals(setOf(cache), r.files(Category.APP_CACHES))
    }

    @Test fun stoppedWalkListsNothingFromTheTree() {
        put("Download/a.pdf"); File(root, "empty").mkdirs()
        // A stop check that always answers true ends the walk at once, so nothing found by walking
        // the tree is reported.
        val r = Device(ctx).scanner().scan { true }
        assertTrue(r.files(Category.DOWNLOADS).isEmpty() && r.files(Category.EMPTY_FOLDERS).isEmpty())
    }

    @Test fun cleanDeletesAndCountsOnlyWhatWentAway() {
        val a = put("a.log"); val d = put("d/b", "x".repeat(20)).parentFile!!
        // procfs refuses to unlink, even for root
        val freed = Scanner.clean(listOf(Item(a, 10), Item(d, 20), Item(File("/proc/version"), 99)))
        // The freed total is the sum of the given Item sizes, 10 + 20, and the 99 of the /proc
        // file that could not be removed is not added.
        assertEquals(30L, freed)
        assertFalse(a.exists() || d.exists())
    }

    @Test fun duplicatesGroupSameContentOldestFirst() {
        val a = put("a.jpg", "same"); val b = put("b.jpg", "same"); val c = put("c.jpg", "diff")
        val s1 = put("s1", "x"); val s2 = put("s2", "x")
        a.setLastModified(2_000_000); b.setLastModified(1_000_000)
        // b is older (1_000_000 against 2_000_000), so it leads the group. With minSize 2 the
        // one-byte pair s1, s2 drops out, while the default minimum keeps it as a second group.
        assertEquals(listOf(listOf(b, a)), Scanner.duplicates(sequenceOf(a, b, c, s1, s2), minSize = 2))
        assertEquals(2, Scanner.duplicates(sequenceOf(a, b, c, s1, s2)).size)
    }
}
