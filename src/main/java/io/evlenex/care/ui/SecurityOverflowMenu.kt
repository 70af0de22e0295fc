package io.evlenex.care.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Overflow menu button with its dropdown, which holds the show/hide ignored toggle.
 */
@Composable
internal fun SecurityOverflowMenu(menuOpen: MutableState<Boolean>, showIgnored: MutableState<Boolean>) {
    // The Box gives the DropdownMenu the button's position to anchor to.
    Box {
        IconButton(onClick = { menuOpen.value = true }) {
            Icon(Icons.Default.MoreVert, contentDescription = T("More", "\ub354 \ubcf4\uae30"))
        }
        // Visibility follows menuOpen; dismissing by an outside tap or back resets it, so the
        // button can reopen the menu.
        DropdownMenu(
            menuOpen.value, { menuOpen.value = false },
        ) {
            MenuItemsContent(showIgnored, menuOpen)
        }
    }
}
