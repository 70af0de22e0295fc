/*
 * Renders one tool row that calls model.go with Screen.License, giving users who already hold a
 * key a way onto the license entry screen.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.composables.icons.lucide.Key
import com.composables.icons.lucide.Lucide
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** License entry link card. */
class AccountLicenseCard(private val model: AppModel) {
    @Composable
    fun invoke(card: ColumnScope) {
        // The local val holds the same reference as the property, so the lambda below reads this
        // copy rather than this.model.
        val model = this.model

        ToolRow(
            Lucide.Key,
            T("Already have a license?", "이미 이용권이 있나요?"),
            T("Enter a license key you already have", "이미 받은 이용권 키를 입력합니다"),
        ) { model.go(Screen.License) }
    }
}
