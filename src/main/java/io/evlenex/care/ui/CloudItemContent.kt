/*
 * Renders one row of the cloud list, with the file name and formatted size on the left and a move
 * button on the right. The row hands the launcher and pending-file state to the button without
 * using them itself.
 */
package io.evlenex.care.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.AppModel
import io.evlenex.care.core.Media
import java.io.File

/**
 * i must be a valid index into cloud, because an out-of-range index throws on the lookup below.
 */
@Composable internal fun LazyItemScope.CloudItemContent(i: Int, cloud: List<Media.Entry>, model: AppModel, create: ManagedActivityResultLauncher<String, Uri?>, pending: MutableState<File?>) {
            val entry = cloud[i]
            Row(
                Modifier.fillMaxWidth()
                  .padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text column the width left after the button is measured, so
                // the button keeps its size.
                Column(Modifier.weight(1f)) {
                    // A long name is cut to one line with an ellipsis instead of pushing the
                    // button off the row.
                    Text(entry.file.name, color = C.text, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    Text(bytes(entry.size), color = C.text2, fontSize = 14.sp)
                }
                CloudMoveButton(entry, model, create, pending)
            }
}
