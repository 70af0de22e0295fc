/*
 * Builds the account plan summary: a pill label for the current tier, a fixed product title, the
 * text from licenseLine, and an optional upgrade button that calls model.go with Screen.Plans. The
 * label and the button both read model.premium and model.license.state.status, so both follow the
 * same state each time the card is drawn.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.evlenex.care.AppModel
import io.evlenex.care.Screen

/** Plan status card with an upgrade link. */
class AccountPlansCard(private val model: AppModel) {
    @Composable
    fun invoke(card: ColumnScope) {
        val model = this.model

        Column(modifier = Modifier.padding(16.dp)) {
            // Order matters: an "active" status wins even when premium is also true, so a paid
            // user sees Pro; premium true with any other status shows Trial, and premium false
            // with no active status shows Free.
            val planLabel = when {
                model.license.state.status == "active" -> T("Pro", "프로")
                model.premium -> T("Trial", "체험")
                else -> T("Free", "무료")
            }
            Text(
                planLabel,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(C.rowOn)
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                color = C.accent,
                fontSize = Z.label,
                fontWeight = FontWeight.SemiBold,
            )

            Text(
                "Nimbus Tidy",
                modifier = Modifier.padding(top = 12.dp),
                color = C.text,
                fontSize = Z.heading,
                fontWeight = FontWeight.Bold,
            )

            Text(
                licenseLine(model),
                color = C.text2,
                fontSize = Z.body,
                lineHeight = 24.sp,
            )

            // For example, premium false shows the button whatever the status, premium true with
            // status "trial" also shows it, and premium true with status "active" hides it.
            if (!model.premium || model.license.state.status == "trial") {
                PrimaryButton(
                    T("UPGRADE OPTIONS", "업그레이드 옵션"),
                    Modifier.padding(top = 16.dp),
                ) { model.go(Screen.Plans) }
            }
        }
    }
}
