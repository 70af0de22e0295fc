/*
 * Runs the cleaning screens over a fake storage tree: a scan leading to results, picking and
 * cleaning items, and file lists by category or by media kind, with deletion. show pushes a screen
 * onto AppModel's stack and renders whichever screen is on top, so navigation done by the model,
 * such as Scanning giving way to Results, changes what is composed. A media-store provider is
 * registered so that lists by media kind can be queried.
 */
package io.evlenex.care.ui

import android.content.Context
import android.os.Environment
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import io.evlenex.care.AppModel
import io.evlenex.care.TestServer
import io.evlenex.care.Screen
import io.evlenex.care.core.Category
import io.evlenex.care.core.I18n
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class CleanTest {
    private val server = TestServer.server
    @get:Rule val rule = createComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val root = Environment.getExternalStorageDirectory()
    private lateinit var m: AppModel


    @Before fun model() {
        // Registers the test provider under the media authority, so the MediaStore queries made by
        // the Files screen reach it.
        Robolectric.setupContentProvider(standin.MediaStoreProvider::class.java, "media")
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        I18n.load(ctx.assets); C.init(ctx)
        m = AppModel(ctx)
        m.reset(Screen.Main)
    }

    /**
     * Files hold size zero bytes, so the sizes shown on screen equal the given numbers.
     */
    private fun put(path: String, size: Int) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

    private fun show(s: Screen) {
        m.go(s)
        rule.setContent {
            // Reading m.stack inside the composition makes it recompose whenever the model pushes
            // or pops a screen; screens not handled here show their name as plain text.
            when (val top = m.stack.last()) {
                Screen.Scanning -> Scanning(m)
                Screen.Results -> Results(m)
                is Screen.Cleaned -> Cleaned(m, top)
                is Screen.Files -> Files(m, top)
                else -> Text(top.toString())
            }
        }
    }

    private fun shows(text: String) = rule.waitUntil(5000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Finds a checkbox or switch that has a sibling with the given text, searching the unmerged
     * tree so that the toggle inside its row can be found.
     */
    private fun box(next: String) = rule.onNode(isToggleable() and hasAnySibling(hasText(next)), true)

    @Test fun quickCleanScansSelectsAndCleansTheSelection() {
        val tmp = put("notes/x.tmp", 10); val trash = put("DCIM/.trashed-1-p.jpg", 20); val pdf = put("Download/a.pdf", 40)
        m.setHidden(Category.TRASH, true)
        show(Screen.Scanning)
        // Only x.tmp is preselected, since downloads start unchecked and Trash is hidden, giving
        // 10 B; by now Scanning has been replaced by Results on the stack.
        shows("Selected: 10 B")
        assertEquals(listOf(Screen.Main, Screen.Results), m.stack.toList())
        box("Downloads").performClick()
        // Checking Downloads adds 40 B; unchecking x.tmp after expanding Temporary files then
        // leaves only the PDF.
        shows("Selected: 50 B")
        rule.onNodeWithText("Temporary files").performClick()
        box("x.tmp").performClick()
        shows("Selected: 40 B")
        rule.onNodeWithText("Clean").performClick()
        shows("freed from 1 items")
        rule.onNodeWithText("40 B").assertExists()
        // Only the PDF is deleted, while the hidden trash file and the unchecked .tmp stay.
        assertEquals(listOf(true, true, false), listOf(tmp, trash, pdf).map { it.exists() })
        rule.onNodeWithText("Done").performClick()
        assertEquals(listOf(Screen.Main), m.stack.toList())
    }

    @Test fun filesListsACategoryAndAMediaKindAndDeletesTheSelected() {
        val a = put("Download/a.pdf", 40); val b = put("Download/b.pdf", 30)
        val p = put("Pictures/p.png", 10); val q = put("Pictures/q.png", 20)
        show(Screen.Files(Category.DOWNLOADS, "Downloads", ""))
        shows("b.pdf")
        rule.onNodeWithText("a.pdf").performClick()
        rule.onNodeWithText("Delete 40 B").performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("a.pdf")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("b.pdf").assertExists()
        // A null category with kind image lists pictures through the media provider instead of
        // from a scan result.
        rule.runOnUiThread { m.go(Screen.Files(null, "Images", "image")) }
        shows("q.png")
        rule.onNodeWithText("p.png").assertExists()
        rule.onNodeWithText("q.png").performClick()
        rule.onNodeWithText("Delete 20 B").performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("q.png")).fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf(false, true, true, false), listOf(a, b, p, q).map { it.exists() })
    }

    @Test fun emptyResultsOfferAScanAndAnEmptyListSaysSo() {
        show(Screen.Results)
        rule.onNodeWithText("No scan result yet.").assertExists()
        // Scan again runs a scan on the empty tree, which selects nothing.
        rule.onNodeWithText("Scan again").performClick()
        shows("Selected: 0 B")
        rule.runOnUiThread { m.go(Screen.Files(Category.TRASH, "Trash", "")) }
        shows("No files here.")
    }
}
