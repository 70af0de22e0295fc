package io.evlenex.care.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.core.Media
import java.io.File

// One selectable row per media entry: checkbox, file name and size.
private fun LazyListScope.OptimizerItemRow(items: List<Media.Entry>, sel: SnapshotStateSet<File>) =
    items(items) { entry ->
        Row(
            Modifier.fillMaxWidth().clickable { sel.toggle(entry.file) }.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row click and the checkbox both toggle the same File, so a tap anywhere on the
            // row flips the selection. The checked state is read from sel.
            Checkbox(
                checked = entry.file in sel,
                onCheckedChange = { sel.toggle(entry.file) },
                colors = CheckboxDefaults.colors(checkedColor = C.accent, uncheckedColor = C.field, checkmarkColor = C.onSolid),
            )
            // Weight 1f gives the text column the width left after the checkbox, so long names are
            // cut instead of widening the row.
            Column(Modifier.weight(1f)) {
                Text(entry.file.name, color = C.text, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(bytes(entry.size), fontSize = 14.sp, color = C.text2)
            }
        }
    }
