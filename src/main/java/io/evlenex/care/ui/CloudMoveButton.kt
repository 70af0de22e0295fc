/*
 * Draws the Move action for one media entry. Free users are sent to the plans screen. Pro users
 * get the system create-document picker for that entry's file.
 */
package io.evlenex.care.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.core.Media
import java.io.File

@Composable internal fun CloudMoveButton(entry: Media.Entry, model: AppModel, create: ManagedActivityResultLauncher<String, Uri?>, pending: MutableState<File?>) {
    TextButtonCaps(T("Move", "옮기기"), C.accent, {
        // Non-premium users go to plans and nothing launches.
        if (!model.premium) { model.go(Screen.Plans); return@TextButtonCaps }
        // Set before launching so the result callback knows which file to copy.
        pending.value = entry.file
        // The file's name is offered as the suggested document name, and the chosen uri comes back
        // through the launcher's callback.
        create.launch(entry.file.name)
    })
}
