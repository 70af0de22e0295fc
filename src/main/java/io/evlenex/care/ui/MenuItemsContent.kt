package io.evlenex.care.ui

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun MenuItemsContent(showIgnoredDelegate: MutableState<Boolean>, menuDelegate: MutableState<Boolean>) {
    DropdownMenuItem(
        text = { ShowIgnoredLabel(showIgnoredDelegate) },
        onClick = { showIgnoredDelegate.value = !showIgnoredDelegate.value; menuDelegate.value = false },
    )
}
