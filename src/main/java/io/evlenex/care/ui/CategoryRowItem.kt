/*
 * Draws one group's category row in a lazy list, expanded when its category is in the shared open
 * set; tapping the row calls toggleCategory on that set.
 */
package io.evlenex.care.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.evlenex.care.AppModel
import io.evlenex.care.core.Category
import io.evlenex.care.core.Group

class CategoryRowItem(private val model: AppModel, private val group: Group, private val locked: Boolean, private val open: MutableSet<Category>) {

  @Composable
  operator fun invoke(
    scope: LazyItemScope
  ) {
    val isExpanded = open.contains(group.category)
    CategoryRow(model, group, locked, isExpanded, { open.toggleCategory(group) })
  }

  companion object {
    /**
     * Flips membership: an open category is removed, otherwise added, so repeated taps alternate
     * expansion.
     */
    fun MutableSet<Category>.toggleCategory(group: Group) {
        val isOpen = contains(group.category)
        if (isOpen) {
          remove(group.category)
        } else {
          add(group.category)
        }
      }
  }
}
