/*
 * Adds one lazy-list row per media entry, and both the checkbox and a tap anywhere on the row edit
 * a shared list of selected files. The key argument is built from each entry's file path. The
 * checked state is read from whether the entry's file is in sel, so any change to that list
 * redraws the box.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.core.Media
import java.io.File

// One selectable row per media entry: checkbox, file name and size.
internal fun LazyListScope.OptimizerItemRows(items: List<Media.Entry>, sel: SnapshotStateList<File>) =
    items(items.size, OptimizerItemKey({ (it as Media.Entry).file.path }, items), OptimizerItemContentType(OptimizerItemNoContentType, items)) { i -> val entry = items[i]
        // The row's click handler, ToggleFileSelection, works on the same sel list as the
        // checkbox, so both stay in step.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = ToggleFileSelection(sel, entry)).padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // sel is a snapshot list, so reading membership here makes the row recompose whenever
            // either handler adds or removes the file.
            Checkbox(
                checked = entry.file in sel,
                onCheckedChange = SetFileSelection(sel, entry),
                colors = CheckboxDefaults.colors(checkedColor = C.accent, uncheckedColor = C.field, checkmarkColor = C.onSolid),
            )
            // weight(1f) gives the text the space left after the checkbox, so a long name is cut
            // with an ellipsis instead of widening the row.
            Column(Modifier.weight(1f)) {
                Text(entry.file.name, color = C.text, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(bytes(entry.size), fontSize = 14.sp, color = C.text2)
            }
        }
    }
