/*
 * Renders one tool row for the account screen that, when tapped, calls model.go with Screen.About
 * to open the about and open-source screen.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.composables.icons.lucide.Info
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** About and open-source parts link card. */
class AccountAboutCard(private val model: AppModel) {
    @Composable
    fun invoke(card: ColumnScope) {
        ToolRow(
            Lucide.Info,
            T("About and open-source parts", "정보와 오픈소스 부품"),
            T("See what you can do with this app", "이 앱으로 할 수 있는 일"),
        ) { model.go(Screen.About) }
    }
}
