/*
 * Draws one selectable file row for a lazy list: a checkbox, thumbnail, file name and formatted
 * size. A click anywhere on the row and a change to the checkbox both edit the same shared
 * selection set, so the two controls stay consistent.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.evlenex.care.core.Item

class FilesItemBody(private val items: List<Item>, private val sel: MutableSet<Item>) {
          @Composable
  operator fun invoke(
            scope: LazyItemScope,
            index: Int
  ) {
            
            // The index comes from the lazy list and must be within items, or this lookup throws.
            val f = items[index]
            Row(
              modifier = Modifier.fillMaxWidth()
                .clickable(onClick = FileToggleAction(sel, f))
                .padding(16.dp),
              verticalAlignment = Alignment.CenterVertically
            ) {
              // Checked state is read from the shared set that both the row click and the checkbox
              // change.
              val checked = sel.contains(f)
              Checkbox(
                checked = checked,
                onCheckedChange = FileSelectionChange(sel, f),
                colors = CheckboxDefaults.colors(checkedColor = C.accent,
                    uncheckedColor = C.field, checkmarkColor = C.onSolid)
              )
              Thumb(f.file)
              Column(
                modifier = Modifier.weight(1f).padding(start = 12.dp)
              ) {
                // Long names are cut to a single line with an ellipsis so the size line below
                // keeps its place.
                Text(text = f.file.name, color = C.text,
                    fontSize = Z.body, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Text(text = bytes(f.size), color = C.text3,
                    fontSize = Z.label)
              }
            }
          }
        }
