/*
 * Ends the tips intro and opens customize mode in one tap: it hides the intro, stores
 * tips_intro_seen as true, then turns customize on. Unlike the skip button, this leaves customize
 * mode switched on afterwards.
 */
package io.evlenex.care.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.evlenex.care.AppModel

fun dismissIntroAndCustomize(model: AppModel, intro: MutableState<Boolean>, customize: MutableState<Boolean>) {
    intro.value = false; model.setPref("tips_intro_seen", true); customize.value = true
}

@Composable internal fun TipsIntroCustomizeButton(model: AppModel, intro: MutableState<Boolean>, customize: MutableState<Boolean>) {
    TextButton(onClick = { dismissIntroAndCustomize(model, intro, customize) }) { Text(T("CUSTOMIZE", "맞춤 설정")) }
}
