/*
 * Labels the customize button from the shared flag: the DONE texts while it is on, the CUSTOMIZE
 * texts while it is off.
 */
package io.evlenex.care.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable internal fun CustomizeLabel(customize: MutableState<Boolean>) {
    Text(if (customize.value) T("DONE", "완료") else T("CUSTOMIZE", "맞춤 설정"), color = C.accent)
}
