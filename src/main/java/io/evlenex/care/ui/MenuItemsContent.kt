/*
 * Offers a single dropdown item that flips showIgnored and closes the menu in the same click, so
 * reopening shows the updated label.
 */
package io.evlenex.care.ui

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MenuItemsContent(showIgnored: MutableState<Boolean>, menuOpen: MutableState<Boolean>) {
    DropdownMenuItem(
        text = { ShowIgnoredLabel(showIgnored) },
        onClick = { showIgnored.value = !showIgnored.value; menuOpen.value = false },
    )
}
