/*
 * Stacks a title, an explanation line and a settings button in a padded column. The button is the
 * only interaction here: it leaves the app for the system usage-access screen. Nothing in this
 * composable checks whether access was granted afterwards.
 */
package io.evlenex.care.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Card body asking the user to grant usage access, with a shortcut to the system settings. */
@Composable
internal fun UsageAccessContent(ctx: Context) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            T("We need your permission", "\uad8c\ud55c\uc774 \ud544\uc694\ud569\ub2c8\ub2e4"),
            fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = C.text,
        )
        Text(
            T(
                "To get app sizes and last use, allow usage access.",
                "\uc571 \ud06c\uae30\uc640 \ub9c8\uc9c0\ub9c9 \uc0ac\uc6a9\uc744 \ubcf4\ub824\uba74 \uc0ac\uc6a9 \uc815\ubcf4 \uc811\uadfc\uc744 \ud5c8\uc6a9\ud558\uc138\uc694.",
            ),
            color = C.text2,
        )
        TextButtonCaps(
            label = T("Go to settings", "\uc124\uc815\uc73c\ub85c \uc774\ub3d9"),
            color = C.accent,
        ) {
            // No intent flags are set, so ctx needs to be an Activity context; starting an
            // activity from other contexts without FLAG_ACTIVITY_NEW_TASK throws.
            ctx.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
    }
}
