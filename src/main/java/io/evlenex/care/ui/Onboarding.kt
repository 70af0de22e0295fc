package io.evlenex.care.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import io.evlenex.care.AppModel

/** Runs the scan once on entering and turns a ring while it works; the scan then opens its result. */
@Composable
fun Scanning(m: AppModel) {
    LaunchedEffect(Unit) { startScanning(m) }
    // The scan reports no fraction, so the arc goes round until it ends.
    val turn by rememberInfiniteTransition(label = "scan").animateFloat(
        0f, 360f, infiniteRepeatable(tween(1200, easing = LinearEasing)), label = "ring"
    )
    val track = C.ruleStrong
    val arc = C.accent
    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        TopBar(T("Quick clean", "빠른 정리"), { m.back() })
        Spacer(Modifier.weight(1f))
        Canvas(Modifier.size(160.dp)) {
            val stroke = Stroke(width = 6.dp.toPx(), cap = StrokeCap.Round)
            drawArc(track, 0f, 360f, false, style = stroke)
            drawArc(arc, turn - 90f, 90f, false, style = stroke)
        }
        Centered(T("Scanning your storage…", "저장공간을 검사하는 중…"), modifier = Modifier.padding(24.dp))
        Spacer(Modifier.weight(1f))
    }
}
