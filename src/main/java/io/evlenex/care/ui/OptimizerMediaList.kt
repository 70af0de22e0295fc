/*
 * Lists media of at least 30,000,000 bytes for video or 1,500,000 for images, skipping names
 * ending in _optimized.
 */
package io.evlenex.care.ui

import android.content.Context
import io.evlenex.care.core.Media

internal fun listLargeMedia(ctx: Context, video: Boolean) = Media.list(ctx, if (video) "video" else "image").filter { (if (video) 30_000_000L else 1_500_000L) <= it.size && !it.file.name.endsWith("_optimized") }
