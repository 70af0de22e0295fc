/*
 * Lists entries for the "media" argument on the IO dispatcher and keeps at most the first 50.
 */
package io.evlenex.care.ui

import android.content.Context
import io.evlenex.care.core.Media
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cloudMediaList(ctx: Context) = withContext(Dispatchers.IO) {
  Media.list(ctx, "media").take(50)
}
