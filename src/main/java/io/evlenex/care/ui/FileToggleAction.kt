/*
 * Click handler that flips one item's membership in the shared selection set.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Item

class FileToggleAction(private val sel: MutableSet<Item>, private val f: Item) : Function0<Unit> {
  override operator fun invoke() {
      if (sel.contains(f)) sel.remove(f) else sel.add(f)
    }
}
