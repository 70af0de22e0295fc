/*
 * Runs the sensitive check over the listed images; any thrown failure yields an empty list
 * instead.
 */
package io.evlenex.care.ui

import android.content.Context
import io.evlenex.care.core.Media
import io.evlenex.care.core.Sensitive

fun scanImages(context: Context) = runCatching { Sensitive.scan(context, Media.list(context, "image")) }.getOrElse { emptyList() }
