/*
 * Labels one group of identical files with its copy count and one size. Three copies read 3 ×
 * followed by the first file's formatted length.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.io.File

/**
 * group must not be empty, since first() throws; the first file's length is shown for every copy.
 */
@Composable internal fun DuplicateGroupHeader(group: List<File>) {
  Text("${group.size} × ${bytes(group.first().length())}", color = C.text2, fontSize = 14.sp, modifier = Modifier.padding(16.dp, 8.dp))
}
