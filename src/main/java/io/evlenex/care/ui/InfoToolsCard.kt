package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.composables.icons.lucide.Info
import com.composables.icons.lucide.LayoutGrid
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** System info and apps rows of the Tools tab. */
@Composable internal fun ColumnScope.InfoToolsCard(model: AppModel) {
    // Neither row here passes locked, so neither depends on model.premium as the cleaning and
    // optimizer rows do.
    ToolRow(Lucide.Info, T("System Info", "시스템 정보"), onClick = { model.go(Screen.SystemInfo) })
    HorizontalDivider(color = C.line)
    ToolRow(
        Lucide.LayoutGrid,
        T("Apps", "앱"),
        T("Unused apps and storage hogs", "쓰지 않는 앱과 공간을 많이 쓰는 앱"),
        onClick = { model.go(Screen.Apps) }
    )
}
