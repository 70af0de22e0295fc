package io.evlenex.care.ui

/**
 * Ignores its argument and always yields null.
 */
object ResultsDefaultKey : Function1<Any?, Void?> {
  override operator fun invoke(it: Any?): Void? = null
}
