package io.evlenex.care.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.evlenex.care.AppModel

/**
 * A switch turned on means tips are enabled, so the package leaves the hidden set. Off adds it.
 * Re-adding or removing an absent package leaves the set unchanged.
 */
fun toggleTipForApp(pkg: String, model: AppModel, hidden: MutableState<Set<String>>, on: Boolean) {
    hidden.value = if (on) hidden.value - pkg else hidden.value + pkg
    // Stores the whole new set under tips_off. apply writes asynchronously.
    model.prefs().edit().putStringSet("tips_off", hidden.value).apply()
}

@Composable private fun TipsCardContent(names: Map<String, String>, model: AppModel, hidden: MutableState<Set<String>>) {
    names.forEach outer@{ (pkg, appName) ->
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(appName, modifier = Modifier.weight(1f), color = C.text)
            // Checked is the inverse of membership in hidden.
            Switch(
                checked = pkg !in hidden.value,
                onCheckedChange = { on -> toggleTipForApp(pkg, model, hidden, on) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = C.white, checkedTrackColor = C.accent,
                    uncheckedThumbColor = C.white, uncheckedTrackColor = C.field,
                    uncheckedBorderColor = C.field
                )
            )
        }
    }
}
