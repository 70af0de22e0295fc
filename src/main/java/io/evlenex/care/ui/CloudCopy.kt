/*
 * Moves one file to a document URI. The copy runs on the IO dispatcher, the local file is deleted
 * only after the copy is confirmed, and the outcome is written to the shared note state.
 */
package io.evlenex.care.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import io.evlenex.care.AppModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cloudCopy(file: File, model: AppModel, context: Context, uri: Uri, note: MutableState<String>) {
    // Copy the file, then confirm the destination size matches before the local file is deleted.
    val copied = withContext(Dispatchers.IO) {
        // Any failure yields false, so the local file stays on the phone. This includes a null
        // stream or descriptor caught by the !! checks.
        runCatching { context.contentResolver.openOutputStream(uri)!!.use { output -> file.inputStream().use { input -> input.copyTo(output) } }; context.contentResolver.openFileDescriptor(uri, "r")!!.use { it.statSize } == file.length() }.getOrDefault(false)
    }
    note.value = if (copied && file.delete()) T("${file.name} is in the cloud and was removed from this phone.", "${file.name}을(를) 클라우드로 옮기고 이 폰에서 지웠습니다.") else T("The copy could not be confirmed, so ${file.name} stays on this phone.", "복사를 확인하지 못해 ${file.name}은(는) 이 폰에 남겨 두었습니다.")
    // The transfer is counted whether or not it succeeded.
    model.count("cloud_transfer")
}
