/*
 * Draws one storage category as a clickable row with an icon, title, count and size line, and
 * chevron, plus a divider and tip line for the "apps", "image" and "other" keys. The key also
 * decides navigation: "apps" opens Screen.Apps, and every other key opens Screen.Files with the
 * title and key. value may be null, and the summary text changes as its parts fill in.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.composables.icons.lucide.ChevronRight
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** Storage category card; [value] holds the item count and the total size in bytes. */
class StorageCategoryCard(
    private val key: String,
    private val model: AppModel,
    private val title: String,
    private val icon: ImageVector,
    private val value: Pair<Int, Long>?,
) {
    @Composable
    fun invoke(card: ColumnScope) {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .clickable {
                    // The tip button below repeats this routing, so the two branches must change
                    // together; any key other than "apps" is passed to Screen.Files with a null
                    // first argument.
                    if (key == "apps") model.go(Screen.Apps)
                    else model.go(Screen.Files(null, title, key))
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(Z.cardIcon)
                    .clip(CircleShape)
                    .background(C.rowOn),
            ) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = C.accent,
                )
            }

            // weight(1f) gives the text column the remaining width, so the chevron stays at the
            // row's end.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
            ) {
                Text(
                    title,
                    color = C.text,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                // Only the count is shown while the size is still unknown.
                val valueText = when {
                    // A null value shows only an ellipsis.
                    value == null -> "…"
                    // For example, (12, 0L) shows "12", while (0, 0L) fails the count check and
                    // falls through, showing "0 / " plus the text from bytes(0).
                    value.second == 0L && value.first > 0 -> value.first.toString()
                    else -> {
                        // For example, (40, 2048L) shows "40 / " followed by the text from
                        // bytes(2048).
                        val size = value.second
                        val count = value.first
                        "$count / ${bytes(size)}"
                    }
                }
                Text(
                    valueText,
                    color = C.text3,
                    fontSize = Z.label,
                )
            }

            Icon(
                Lucide.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = C.text3,
            )
        }

        // Only three keys get a tip; any other key yields null, which skips both the divider and
        // the tip row.
        val tip = when (key) {
            "apps" -> T("Discover unused apps, storage hogs, and performance drainers.", "쓰지 않는 앱, 공간을 많이 쓰는 앱을 찾아보세요.")
            "image" -> T("Shrink large photos, spot duplicates, and clear old or low-quality shots.", "큰 사진, 중복, 오래되거나 흐린 사진을 정리하세요.")
            "other" -> T("Clear out downloads, screenshots, and other forgotten files.", "다운로드, 스크린샷, 잊힌 파일을 정리하세요.")
            else -> null
        }

        if (tip != null) {
            HorizontalDivider(color = C.line)

            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight lets a long tip wrap before the button instead of pushing the button
                // out of the row.
                Text(
                    tip,
                    modifier = Modifier.weight(1f),
                    color = C.text2,
                    fontSize = Z.label,
                    lineHeight = 20.sp,
                )

                // Opens the same screen as tapping the row above.
                TextButtonCaps(T("See tips", "팁 보기"), C.accent) {
                    if (key == "apps") model.go(Screen.Apps)
                    else model.go(Screen.Files(null, title, key))
                }
            }
        }
    }
}
