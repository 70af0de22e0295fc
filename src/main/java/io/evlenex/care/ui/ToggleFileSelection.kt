/*
 * Flips one entry's file into or out of a shared selection list; invoke and toggle do the same
 * thing.
 */
package io.evlenex.care.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import io.evlenex.care.core.Media
import java.io.File

// Toggles an entry's file in the shared selection.
internal class ToggleFileSelection(
    private val sel: SnapshotStateList<File>,
    private val entry: Media.Entry,
) : () -> Unit {
    override fun invoke() { toggle() }

    fun toggle() {
        // Checking membership first means the file is never added twice.
        if (entry.file in sel) sel.remove(entry.file) else sel.add(entry.file)
    }
}
