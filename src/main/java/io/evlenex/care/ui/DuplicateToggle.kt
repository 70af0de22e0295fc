/*
 * Flips a file's membership in a snapshot selection list by removing it if present and adding it
 * otherwise.
 */
package io.evlenex.care.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File

internal fun toggle(selected: SnapshotStateList<File>, file: File) { if (selected.contains(file)) selected.remove(file) else selected.add(file) }
