/*
 * Dismisses the tips intro without entering customize mode: the button hides the intro and stores
 * tips_intro_seen as true, the same two steps the customize button starts with.
 */
package io.evlenex.care.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.evlenex.care.AppModel

@Composable internal fun TipsIntroSkipButton(model: AppModel, intro: MutableState<Boolean>) {
    TextButton(onClick = { dismissIntro(model, intro) }) { Text(T("SKIP", "건너뛰기")) }
}

fun dismissIntro(model: AppModel, intro: MutableState<Boolean>) {
    intro.value = false; model.setPref("tips_intro_seen", true)
}
