package io.evlenex.care.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import io.evlenex.care.core.Media
import java.io.File

// Adds an entry's file to the shared selection when selected, removes it otherwise.
internal class SetFileSelection(
    private val sel: SnapshotStateList<File>,
    private val entry: Media.Entry,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) { setSelected(selected) }

    fun setSelected(selected: Boolean) {
        // Selecting an already selected file adds it again; deselecting removes only one
        // occurrence.
        if (selected) sel.add(entry.file) else sel.remove(entry.file)
    }
}
