package io.evlenex.care.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.evlenex.care.AppModel
import io.evlenex.care.core.Optimize
import java.io.File

// Optimizes each selected file, adds the results to `done`, counts, clears the
// selection and clears the working flag.
internal suspend fun optimizeSelected(
    sel: SnapshotStateList<File>,
    video: Boolean,
    ctx: Context,
    model: AppModel,
    done: SnapshotStateList<Optimize.Result>,
    working: MutableState<Boolean>,
) {
    // Iterates over a copy of the selection; files whose optimization returns null add no result.
    sel.toList().forEach { f ->
        val r = if (video) Optimize.video(ctx, f) else Optimize.photo(ctx, f)
        if (r != null) done.add(r)
    }
    // Counted once per batch, even if no file produced a result.
    model.count(if (video) "video_optimized" else "photo_optimized")
    sel.clear()
    working.value = false
}
