/*
 * Draws each finding as an Issue row, with an inset divider between rows, and passes the same
 * context, model and finding to act when that row's action fires.
 */
package io.evlenex.care.ui

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.evlenex.care.AppModel
import io.evlenex.care.core.Finding

@Composable
internal fun IssuesList(issues: List<Finding>, model: AppModel, ctx: Context) {
    // The divider is skipped for index 0, so dividers only sit between rows: three findings get
    // two dividers, and one finding gets none.
    issues.forEachIndexed { i, f ->
        if (i > 0) HorizontalDivider(
            modifier = Modifier
                .padding(start = 16.dp),
            color = C.line,
        )
        Issue(model, f, {
            act(ctx, model, f)
        })
    }
}
