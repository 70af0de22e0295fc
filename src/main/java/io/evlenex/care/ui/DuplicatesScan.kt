/*
 * Runs the duplicate search on the IO dispatcher over every file the device scanner reports,
 * passing the constant 4096L.
 */
package io.evlenex.care.ui

import io.evlenex.care.AppModel
import io.evlenex.care.core.Scanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun duplicatesScan(model: AppModel) = withContext(Dispatchers.IO) {
  Scanner.duplicates(model.device.scanner().allFiles(), 4096L)
}
