package io.evlenex.care.ui

import io.evlenex.care.core.Media

/**
 * Gives null for every entry, so no entry gets its own key.
 */
internal object CloudItemKeyDefault : Function1<Media.Entry, Nothing?> {
  override fun invoke(entry: Media.Entry): Nothing? = null
}
