/*
 * Content-type function that returns null for any item passed in.
 */
package io.evlenex.care.ui

object ResultsNoContentType : Function1<Any?, Nothing?> {
  override operator fun invoke(item: Any?): Nothing? = null
}
