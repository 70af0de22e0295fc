/*
 * Flips a shared customize flag on each tap and shows a button whose label reads that same state.
 */
package io.evlenex.care.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

fun toggleCustomize(customize: MutableState<Boolean>) {
    customize.value = !customize.value
}

@Composable internal fun CustomizeButton(customize: MutableState<Boolean>) {
    TextButton(onClick = { toggleCustomize(customize) }) { CustomizeLabel(customize) }
}
