/*
 * Draws a tappable promotional row made of a round icon, a title with a short pitch, and a small
 * pill badge at the end. The whole row is one click target. A click first records a usage count on
 * the model and then passes the context on to open the product page. The composable keeps no state
 * of its own, so what it shows depends only on its parameters.
 */
package io.evlenex.care.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Shield
import io.evlenex.care.AppModel

// Card content that promotes Sweep; a tap counts the click and opens its product page.
@Composable
internal fun ColumnScope.HouseCardContent(model: AppModel, context: Context) {
    // clickable comes before padding, so the 16 dp inset lies inside the tap area and the whole
    // card responds to touch, not just its content.
    Row(
        modifier = Modifier
            .clickable {
                // The click is counted before the view intent starts, so it is recorded even when
                // no activity handles the link and nothing opens.
                model.count("house_card")
                openSweepPage(context)
            }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Clipping before background makes the fill round. The icon has a null content
        // description, so accessibility services treat it as decorative.
        Box(
            modifier = Modifier.size(Z.cardIcon).clip(CircleShape).background(C.accent),
            contentAlignment = Alignment.Center,
        ) { Icon(Lucide.Shield, null, Modifier.size(22.dp), tint = C.onSolid) }
        // weight(1f) gives this column the width left over after the icon and badge are measured,
        // so a long pitch wraps here instead of pushing the badge off the row.
        Column(
            modifier = Modifier.weight(1f).padding(start = 12.dp),
        ) {
            Text(
                text = "Sweep",
                color = C.text,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = T("Block ads, trackers and scam sites on this phone.",
                    "이 폰의 광고·추적기·사기 사이트를 막으세요."),
                color = C.text3,
                fontSize = Z.label,
                lineHeight = 20.sp,
            )
        }
        // Clip and background come before padding, so the pill fill covers the padded area around
        // the label.
        Text(
            text = T("ACME", "ACME"),
            modifier = Modifier.clip(CircleShape).background(C.rowOn)
                .padding(horizontal = 8.dp, vertical = 2.dp),
            color = C.accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
