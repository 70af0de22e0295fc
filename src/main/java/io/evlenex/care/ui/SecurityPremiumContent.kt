/*
 * Emits three blocking features as tool rows straight into the caller's layout, with an
 * availability note below. It adds no container of its own. Every row opens the Sweep product web
 * page. openSweepPage wraps startActivity in runCatching, so if no app can open the link the tap
 * does nothing.
 */
package io.evlenex.care.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.EyeOff
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Shield
import com.composables.icons.lucide.Zap

@Composable
internal fun SecurityPremiumContent(ctx: Context) {
    // Each Triple is destructured into icon, title and subtitle, and all three rows share one
    // click target.
    listOf(
        Triple(Lucide.Shield, T("Scam site blocking", "사기 사이트 차단"), T("Known phishing sites stopped in every app", "모든 앱에서 알려진 피싱 사이트를 막습니다")),
        Triple(Lucide.EyeOff, T("Tracker blocking", "추적기 차단"), T("Trackers stopped before they load", "추적기가 불러와지기 전에 막습니다")),
        Triple(Lucide.Zap, T("Ad blocking", "광고 차단"), T("Ads in browsers and apps", "브라우저와 앱의 광고")),
    ).forEach { (icon, title, subtitle) -> ToolRow(icon, title, subtitle, onClick = { openSweepPage(ctx) }) }
    Text(T("Available with Sweep", "Sweep에서 이용할 수 있습니다"), fontSize = 14.sp, color = C.text2, modifier = Modifier.padding(16.dp))
}

/**
 * ACTION_VIEW with an https Uri lets the system choose which installed app handles the link.
 */
fun openSweepPage(ctx: Context) { runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.example/products/sweep"))) } }
