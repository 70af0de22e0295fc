/*
 * Draws two Tools-tab rows, each passing locked as the inverse of model.premium. The automatic
 * cleaning row opens its screen through model.go, while the duplicates row hands Screen.Duplicates
 * to the caller's navigate callback, so the two destinations take different paths.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import com.composables.icons.lucide.File
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.RefreshCw
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** Automatic cleaning and duplicates rows of the Tools tab. */
@Composable internal fun ColumnScope.CleanToolsCard(model: AppModel, navigate: (Screen) -> Unit) {
    ToolRow(
        Lucide.RefreshCw,
        T("Automatic Cleaning", "자동 정리"),
        T("Makes cleaning automatic, not manual", "정리를 손 대신 자동으로"),
        locked = !model.premium,
        onClick = { model.go(Screen.AutoClean) }
    )
    // A divider goes only between the two rows, so none trails the last one.
    HorizontalDivider(color = C.line)
    ToolRow(
        Lucide.File,
        T("Duplicates", "중복 파일"),
        T("Identical files, the original is kept", "같은 파일, 원본은 남김"),
        locked = !model.premium,
        onClick = { navigate(Screen.Duplicates) }
    )
}
