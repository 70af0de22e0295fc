/*
 * Turns a per-entry content-type function into an index-based one and passes through whatever it
 * returns, including null.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Media

internal class CloudItemTypeLookup(private val contentType: (Media.Entry) -> Any?, private val items: List<Media.Entry>) : Function1<Int, Any?> {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
