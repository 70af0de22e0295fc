/*
 * Draws the optimizer rows of the Tools tab, and adds a cloud transfer row on top only when full
 * is true. Every row passes locked as the inverse of model.premium and opens its screen through
 * the caller's navigate callback.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.composables.icons.lucide.Cloud
import com.composables.icons.lucide.Image
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Video
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** Cloud transfer and photo/video optimizer rows of the Tools tab. */
@Composable internal fun ColumnScope.OptimizeToolsCard(full: Boolean, model: AppModel, navigate: (Screen) -> Unit) {
    // When full is false, the card starts at the photo row, with no cloud row or divider above it.
    if (full) {
        ToolRow(
            Lucide.Cloud,
            T("Cloud Transfers", "클라우드 전송"),
            locked = !model.premium,
            onClick = { navigate(Screen.Cloud) }
        )
    }
    if (full) HorizontalDivider(color = C.line)
    ToolRow(
        Lucide.Image,
        T("Photo Optimizer", "사진 최적화"),
        T(
            "Compresses images to reclaim space, keeps the memories",
            "사진을 압축해 공간을 되찾고 추억은 남깁니다"
        ),
        locked = !model.premium,
        onClick = { navigate(Screen.Optimizer(false)) }
    )
    HorizontalDivider(color = C.line)
    // This opens the same Optimizer screen as the photo row and differs only in passing true
    // instead of false.
    ToolRow(
        Lucide.Video,
        T("Video Optimizer", "동영상 최적화"),
        T("Lighter videos, same moments", "더 가벼운 동영상, 같은 순간"),
        locked = !model.premium,
        onClick = { navigate(Screen.Optimizer(true)) }
    )
}
