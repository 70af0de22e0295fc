/*
 * Supplies a content-type function that returns null for every media entry in a list.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Media

/**
 * Gives null for every entry, so all rows share one content type.
 */
internal object CloudItemNoContentType : Function1<Media.Entry, Nothing?> {
  override fun invoke(entry: Media.Entry): Nothing? = null
}
