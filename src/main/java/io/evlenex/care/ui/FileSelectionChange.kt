/*
 * Checkbox callback: adds the item to the shared selection when checked, removes it when
 * unchecked.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Item

class FileSelectionChange(private val sel: MutableSet<Item>, private val f: Item) : Function1<Boolean, Unit> {
  override operator fun invoke(on: Boolean) {
            if (on) sel.add(f) else sel.remove(f)
          }
}
