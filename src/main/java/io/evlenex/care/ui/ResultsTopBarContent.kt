/*
 * Top-bar action: a settings icon button whose click calls model.go with Screen.Settings, so the
 * switch of screen is left to the app model.
 */
package io.evlenex.care.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import io.evlenex.care.AppModel
import io.evlenex.care.Screen

class ResultsTopBarContent(private val model: AppModel) {
  @Composable
  operator fun invoke() {
    IconButton(onClick = { model.go(Screen.Settings) },
                          content = { Icon(Icons.Default.Settings, contentDescription = null) })
        }
}
