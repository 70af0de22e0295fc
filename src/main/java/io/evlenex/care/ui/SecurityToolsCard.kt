package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.composables.icons.lucide.Camera
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Shield
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** Security tips and room check rows of the Tools tab. */
@Composable internal fun ColumnScope.SecurityToolsCard(model: AppModel) {
    // Like the info rows, these pass no locked flag, so model.premium has no effect; both open
    // through model.go.
    ToolRow(Lucide.Shield, T("Security Tips", "보안 팁"), onClick = { model.go(Screen.Security) })
    HorizontalDivider(color = C.line)
    ToolRow(
        Lucide.Camera,
        T("Room Check", "숙소 점검"),
        T("Trackers following you and cameras on the Wi-Fi", "따라다니는 추적기와 Wi-Fi 안의 카메라"),
        onClick = { model.go(Screen.RoomCheck) }
    )
}
