/*
 * Maps a list index to the key of the item there.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Item

class FilesItemKey(private val key: (Item) -> Any, private val items: List<Item>) : Function1<Int, Any> {
          override operator fun invoke(index: Int): Any = key(items[index])
        }
