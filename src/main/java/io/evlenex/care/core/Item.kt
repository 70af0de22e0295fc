/*
 * Records a file alongside a size that is stored as given, not read from the file.
 */
package io.evlenex.care.core

import java.io.File

data class Item(val file: File, val size: Long)
