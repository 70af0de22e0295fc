/*
 * Summarizes an optimization run as byte totals before and after, shows the space that deleting
 * originals would free, and offers a button to delete them. On click, each result in done becomes
 * an Item built from its original file and its before size. That list goes to deleteOriginals,
 * which decides what happens next.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.core.Item
import io.evlenex.care.core.Optimize

// Shows the original and optimized totals and a "Delete originals" button that
// passes the originals of the optimized files to deleteOriginals.
@Composable
internal fun ColumnScope.OptimizerTotalsContent(
    before: Long,
    after: Long,
    deleteOriginals: (List<Item>) -> Unit,
    done: SnapshotStateList<Optimize.Result>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
    ) {
        Text(
            text = T(
                "Original ${bytes(before)} » Optimized ${bytes(after)}",
                "원본 ${bytes(before)} » 최적화 ${bytes(after)}",
            ),
            color = C.text,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )
        // The freed amount is before minus after. For example, 5,000,000 and 1,800,000 bytes give
        // 3,200,000.
        Text(
            text = T(
                "Optimized originals: delete them to free ${bytes(before - after)}.",
                "최적화한 원본을 지우면 ${bytes(before - after)}가 비워집니다.",
            ),
            color = C.text2,
        )
        // done is mapped when the button is clicked, not at composition, so the list includes
        // every result present at that moment.
        PrimaryButton(
            T("Delete originals", "원본 삭제"),
            modifier = Modifier.padding(top = 8.dp),
            onClick = { deleteOriginals(done.map { Item(it.original, it.before) }) },
        )
    }
}
