/*
 * Shows a heading and an explanation, then either a start button or HouseCard with a seconds
 * countdown, chosen by the showing flag. Both states belong to the caller. This code only sets
 * showing to true and reads left, and it never decrements left or clears showing.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.AppModel

// Card content shown once the free trial is over; a Pro session starts after a short countdown.
@androidx.compose.runtime.Composable
internal fun ProForFreeContent(model: AppModel, showing: MutableState<Boolean>, left: MutableIntState) = Column(Modifier.padding(16.dp)) {
    Text(T("Get Pro for free", "무료로 프로 쓰기"), fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = C.text)
    Text(T("Your free trial is over. You can still use Pro tools for free in every session that starts with a short card about another ACME app.", "무료 체험이 끝났습니다. 다른 ACME 앱을 소개하는 짧은 카드로 시작하는 세션마다 프로 도구를 무료로 쓸 수 있습니다."), fontSize = 15.sp, color = C.text2)
    // Reading showing.value here makes the card recompose when the button flips it.
    if (showing.value) {
        HouseCard(model)
        // left.intValue is read during composition, so each change to it redraws this label.
        Text(T("Pro starts in ${left.intValue} s", "${left.intValue}초 뒤 프로 시작"), color = C.text2)
    } else {
        // The tap only sets showing, which swaps this button for the house card on the next
        // recomposition.
        TextButtonCaps(T("Start a Pro session", "프로 세션 시작"), C.accent, { showing.value = true })
    }
}
