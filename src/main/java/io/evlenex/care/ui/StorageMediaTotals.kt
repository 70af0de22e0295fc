package io.evlenex.care.ui

import android.content.Context
import io.evlenex.care.core.Media

/** Media storage totals for the Storage tab. */
internal suspend fun storageMediaTotals(ctx: Context) = Media.totals(ctx)
