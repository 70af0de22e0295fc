package io.evlenex.care.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Shield

/** Opens the Sweep product page in a browser. */
@Composable internal fun ColumnScope.SweepToolsCard(context: Context) {
    // Nothing opens when no installed app can open the link; the title skips T, so both languages
    // show it unchanged.
    ToolRow(
        Lucide.Shield,
        "Sweep",
        T("Blocks ads, trackers and scam sites", "광고·추적기·사기 사이트 차단"),
        onClick = {
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/products/sweep"))) }
        }
    )
}
