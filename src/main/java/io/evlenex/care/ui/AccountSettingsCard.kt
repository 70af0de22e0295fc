/*
 * Renders two tool rows inside the caller's card column, one calling model.go with Screen.Settings
 * and the other with Screen.Themes, split by a divider.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable

import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Settings
import com.composables.icons.lucide.Sparkles
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** Theme and settings link card. */
class AccountSettingsCard(private val model: AppModel) {
    @Composable
    fun invoke(card: ColumnScope) {
        ToolRow(
            Lucide.Settings,
            T("Settings", "설정"),
            T("Set up preferences for all your tools", "모든 도구의 환경을 정합니다"),
        ) { model.go(Screen.Settings) }

        // Drawn only between the two rows, so this card adds no line above the first row or below
        // the last.
        HorizontalDivider(color = C.line)

        ToolRow(
            Lucide.Sparkles,
            T("Themes", "테마"),
            T("Set up theme to your liking", "원하는 테마로 바꿉니다"),
        ) { model.go(Screen.Themes) }
    }
}
