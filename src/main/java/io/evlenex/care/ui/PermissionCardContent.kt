/*
 * Shows a permission card with a title, a body and one button whose label and action depend on
 * whether a settings intent is given. With a null intent the button reads Allow and launches the
 * media permission request. Otherwise it reads Go to settings and starts that intent, and any
 * exception from startActivity is caught by runCatching and dropped.
 */
package io.evlenex.care.ui

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.evlenex.care.core.Device

@Composable
internal fun PermissionCardContent(item: Triple<String, String, *>, intent: Intent?, media: ActivityResultLauncher<Array<String>>, ctx: Context) = Column(Modifier.padding(16.dp)) {
    Text(item.first, fontSize = Z.heading, fontWeight = FontWeight.SemiBold, color = C.text)
    Text(item.second, Modifier.padding(vertical = 12.dp), fontSize = Z.body, lineHeight = 24.sp, color = C.text2)
    // The label and the click action both test intent for null, so the wording always matches what
    // the tap does.
    PrimaryButton(T(if (intent == null) "Allow" else "Go to settings", if (intent == null) "허용" else "설정으로 이동"), onClick = requestOrOpenSettings(intent, media, ctx))
}

// Without a settings intent the media permissions are requested directly.
fun requestOrOpenSettings(intent: Intent?, media: ActivityResultLauncher<Array<String>>, ctx: Context): () -> Unit = { if (intent == null) media.launch(Device.MEDIA_PERMISSIONS.toTypedArray()) else runCatching { ctx.startActivity(intent) } }
