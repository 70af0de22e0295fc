package io.evlenex.care.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import io.evlenex.care.AppModel
import io.evlenex.care.core.Item
import io.evlenex.care.core.Optimize
import io.evlenex.care.core.Scanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Deletes the original (pre-optimized) copies through Scanner.clean, then counts
// and clears the results.
internal suspend fun deleteOptimizedOriginals(
    model: AppModel,
    done: SnapshotStateList<Optimize.Result>,
    items: List<Item>,
) {
    // Counting and clearing wait until Scanner.clean returns on the given dispatcher.
    withContext(Dispatchers.IO) { Scanner.clean(items) }
    model.count("optimized_originals_deleted")
    // Results are cleared only after deletion, so totals stay visible until then.
    done.clear()
}
