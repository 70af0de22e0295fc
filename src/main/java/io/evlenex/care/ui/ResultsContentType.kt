/*
 * Maps a results list index to the content type of its item.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Item

class ResultsContentType(private val contentType: (Item) -> Any?, private val items: List<Item>) : Function1<Int, Any?> {
          override operator fun invoke(index: Int): Any? = contentType(items[index])
        }
