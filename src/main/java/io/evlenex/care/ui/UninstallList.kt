/*
 * Lists apps in a lazy column. Each row shows the app label, a dot-separated line of known facts
 * and an Uninstall button. The button sends a delete intent for that package through the caller's
 * launcher, so the caller's callback handles whatever comes back.
 */
package io.evlenex.care.ui

import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.evlenex.care.core.Device

@Composable
internal fun UninstallList(apps: List<Device.App>, uninstall: ActivityResultLauncher<Intent>) {
    LazyColumn {
        items(apps) { app ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f gives the text column all width the button does not use, so long
                // labels never push the button off the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(app.label, fontSize = Z.body, color = C.text, fontWeight = FontWeight.SemiBold)
                    // Each fact is added only when present: zero size, foreground time or data and
                    // a null lastUsed are left out, so a store app with none of them gets an empty
                    // second line.
                    val bits = buildList {
                        if (app.size > 0) add(bytes(app.size))
                        if (app.foregroundMs > 0) add(T("${dur(app.foregroundMs)} this week", "\uc774\ubc88 \uc8fc " + dur(app.foregroundMs)))
                        if (app.dataBytes > 0) add(T("${bytes(app.dataBytes)} data", "\ub370\uc774\ud130 " + bytes(app.dataBytes)))
                        app.lastUsed?.let {
                            add(
                                T(
                                    "used ${(System.currentTimeMillis() - it) / DateUtils.DAY_IN_MILLIS} days ago",
                                    "${(System.currentTimeMillis() - it) / DateUtils.DAY_IN_MILLIS}\uc77c \uc804 \uc0ac\uc6a9",
                                )
                            )
                        }
                        if (!app.fromStore) add(T("not from an app store", "\uc571 \uc2a4\ud1a0\uc5b4 \ubc16\uc5d0\uc11c \uc124\uce58"))
                    }.joinToString(" \u00b7 ")
                    // The same fromStore flag that adds the last fact also colours the whole line
                    // orange.
                    Text(bits, fontSize = Z.label, color = if (!app.fromStore) C.orange else C.text3)
                }
                // ACTION_DELETE with a package: URI asks the system to uninstall that package.
                TextButtonCaps(T("Uninstall", "\uc0ad\uc81c"), color = C.accent) { uninstall.launch(Intent(Intent.ACTION_DELETE, Uri.parse("package:${app.pkg}"))) }
            }
        }
    }
}
