/*
 * Shows a scan's groups for selection, plain file lists, thumbnails and the summary after a clean.
 * Results and its rows share one selection, m.selected, so the group checkbox, item checkboxes and
 * the Clean button all see the same set. Files keeps a separate selection per screen and reloads
 * its list after each delete. Both pass the chosen items to the function that rememberDelete
 * returns. Thumbnails decode through produceState on the IO dispatcher, and a plain tile shows
 * until one is ready.
 */
package io.evlenex.care.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.ChevronRight
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.core.Category
import io.evlenex.care.core.Group
import io.evlenex.care.core.Item
import io.evlenex.care.core.Scanner
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Quick clean result: groups largest first, the safe ones then those to review; cleans the selection. */
@Composable
fun Results(m: AppModel) {
    // Without a scan only a placeholder and a rescan button are shown.
    val scan = m.scan
    if (scan == null) {
        Column(Modifier.fillMaxSize()) {
            TopBar(T("Quick clean", "빠른 정리"), { m.back() })
            Centered(T("No scan result yet.", "아직 검사 결과가 없습니다."), modifier = Modifier.padding(24.dp))
            // Scanning takes this screen's place and opens a new one when it ends.
            PrimaryButton(T("Scan again", "다시 검사"), Modifier.padding(horizontal = 16.dp)) { m.stack[m.stack.lastIndex] = Screen.Scanning }
        }
        // Returning here lets the rest of the function read scan as non-null.
        return
    }
    // A set over a state map, so opening or closing a group redraws the list.
    val open = remember { Collections.newSetFromMap(mutableStateMapOf<Category, Boolean>()) }
    val del = rememberDelete(m) { m.clean() }
    // Groups without items are dropped before sorting.
    val groups = scan.values.filter { it.items.isNotEmpty() }.sortedWith(GroupSizeComparator())
    Column(Modifier.fillMaxSize()) {
        TopBar(T("Quick clean", "빠른 정리"), { m.back() }) { ResultsTopBarContent(m)() }
        LazyColumn(Modifier.weight(1f)) {
            // Two passes: review false lists the checked categories and true the unchecked ones,
            // each under its own caption.
            for (review in listOf(false, true)) {
                val part = groups.filter { it.category.checked != review }
                // A caption appears only when that section has groups.
                if (part.isNotEmpty()) item { ReviewSectionCaption(review)(this) }
                for (g in part) {
                    // Quick clean is free, so no group is locked.
                    item(g.category.name) { CategoryRowItem(m, g, false, open)(this) }
                    // Keys start with the category, so a path that appears in two groups still
                    // gets distinct keys.
                    if (g.category in open) items(
                        g.items.size, ResultsItemKey({ g.category.name + "/" + it.file.path }, g.items),
                        ResultsContentType(ResultsNoContentType, g.items)
                    ) { ResultsItemBody(g.items, m)(this, it) }
                }
            }
        }
        // Sums every selected item, including those in collapsed groups.
        val total = bytes(m.selected.sumOf { it.size })
        Text(T("Selected: $total", "선택: $total"), Modifier.padding(16.dp), color = C.text2, fontSize = Z.body)
        // Disabled while nothing is selected.
        PrimaryButton(T("Clean", "정리"), Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp), enabled = m.selected.isNotEmpty()) {
            // Passes a copy of the selection taken at the moment of the tap.
            del(m.selected.toList())
        }
    }
}

/** One scanned group: a checkbox over all its items (the lock in its place when locked), title, size and a chevron. */
@Composable
fun CategoryRow(model: AppModel, group: Group, locked: Boolean, expanded: Boolean, onToggle: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onToggle).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Locked rows replace the checkbox with the badge but still expand on tap. The group box
        // is checked when every item is selected, so an empty group counts as checked. Toggling
        // first removes all the group's items, then adds them back when on, so none is added
        // twice.
        if (locked) LockBadge()
        else Checkbox(
            group.items.all { it in model.selected },
            { on -> model.selected.removeAll(group.items); if (on) model.selected.addAll(group.items) },
            colors = CheckboxDefaults.colors(checkedColor = C.accent, uncheckedColor = C.field, checkmarkColor = C.onSolid)
        )
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(group.category.title, color = C.text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Text(bytes(group.size), color = C.text3, fontSize = Z.label)
        }
        // Turned 90 degrees while the group is open.
        Icon(Lucide.ChevronRight, null, Modifier.size(18.dp).rotate(if (expanded) 90f else 0f), tint = C.text3)
    }
}

/** One scanned item: a checkbox bound to the model's selection, thumbnail, name and size. */
@Composable
fun FileRow(model: AppModel, item: Item) {
    // Indented 32 dp so it sits under its group's row.
    Row(Modifier.fillMaxWidth().padding(start = 32.dp, end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            item in model.selected,
            { on -> if (on) model.selected.add(item) else model.selected.remove(item) },
            colors = CheckboxDefaults.colors(checkedColor = C.accent, uncheckedColor = C.field, checkmarkColor = C.onSolid)
        )
        Thumb(item.file)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(item.file.name, color = C.text, fontSize = Z.body, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text(bytes(item.size), color = C.text3, fontSize = Z.label)
        }
    }
}

/** Small thumbnail of an image or a video frame, decoded sampled off the main thread; a plain tile otherwise. */
@Composable
fun Thumb(file: File) {
    // Keyed on the file, so a reused row restarts the decode; the value is null until the decode
    // ends.
    val img by produceState<ImageBitmap?>(null, file) { value = withContext(Dispatchers.IO) { thumb(file)?.asImageBitmap() } }
    val tile = Modifier.padding(start = 8.dp).size(40.dp).clip(RoundedCornerShape(8.dp))
    // Until a bitmap exists, or when none can be made, a plain tile is shown.
    img?.let { Image(it, null, tile, contentScale = ContentScale.Crop) } ?: Box(tile.background(C.tileIcon))
}

/**
 * Any failure to decode an image or read a frame yields null, which leaves the tile.
 */
private fun thumb(f: File): Bitmap? = runCatching {
    val b = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // inSampleSize is the short side over 80, which the decoder rounds down to a power of two. A
    // 4000×3000 image gives 37, decoded with 32 to about 125 by 94.
    BitmapFactory.decodeFile(f.path, b)
    // Images decode at about twice the tile's side; anything else tries a video frame.
    if (b.outWidth > 0) BitmapFactory.decodeFile(f.path, BitmapFactory.Options().apply { inSampleSize = maxOf(1, minOf(b.outWidth, b.outHeight) / 80) })
    else MediaMetadataRetriever().run {
        // A negative time asks for a representative frame, scaled to fit 80×80. release() runs
        // even when setDataSource throws.
        try { setDataSource(f.path); getScaledFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 80, 80) } finally { release() }
    }
}.getOrNull()

/** What a clean freed, and the way back to Main. */
@Composable
fun Cleaned(m: AppModel, screen: Screen.Cleaned) {
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Center) {
        Text(bytes(screen.bytes), Modifier.fillMaxWidth(), color = C.text, fontSize = Z.display, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        // The freed total is shown large above, with the item count beneath.
        Centered(T("freed from ${screen.count} items", "항목 ${screen.count}개에서 확보"), modifier = Modifier.padding(top = 8.dp, bottom = 32.dp))
        // During onboarding the first clean returns to the Wizard, which goes on to FirstDash.
        PrimaryButton(T("Done", "완료")) { if (Screen.Wizard in m.stack) m.back() else m.reset(Screen.Main) }
    }
}

/** A file list (APK files, a category, the sensitive set or a media kind): select and delete. */
@Composable
fun Files(m: AppModel, screen: Screen.Files) {
    val ctx = LocalContext.current
    // One of produceState's keys; incrementing it reruns the load.
    var reload by remember { mutableIntStateOf(0) }
    // Keyed on screen, so a different list starts with nothing selected.
    val sel = remember(screen) { Collections.newSetFromMap(mutableStateMapOf<Item, Boolean>()) }
    val files by produceState<List<Item>?>(null, screen, reload) {
        // Loads on the IO dispatcher; the null value shown until then displays the reading
        // message.
        value = withContext(Dispatchers.IO) { loadFileItems(screen, m, ctx) }
    }
    val del = rememberDelete(m) {
        // Cleans the current selection, clears it, refreshes the free space and bumps reload, so
        // the list is read again without the deleted files.
        Scanner.clean(sel.toList())
        sel.clear()
        m.space = m.device.space()
        reload++
    }
    Column(Modifier.fillMaxSize()) {
        TopBar(screen.title, { m.back() })
        val list = files
        when {
            // null means the load has not finished yet.
            list == null -> Centered(T("Reading files…", "파일을 읽는 중…"))
            list.isEmpty() -> Centered(T("No files here.", "파일이 없습니다."))
            else -> LazyColumn(Modifier.weight(1f)) {
                // Rows are keyed by file path.
                items(list.size, FilesItemKey({ it.file.path }, list), FilesContentType(FilesNoContentType, list)) { FilesItemBody(list, sel)(this, it) }
            }
        }
        // The Delete button, labelled with the selected total, appears only while something is
        // selected.
        if (sel.isNotEmpty()) {
            val total = bytes(sel.sumOf { it.size })
            PrimaryButton(T("Delete $total", "$total 삭제"), Modifier.padding(16.dp)) { del(sel.toList()) }
        }
    }
}
