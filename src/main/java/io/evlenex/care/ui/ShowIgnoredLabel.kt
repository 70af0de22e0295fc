/*
 * Labels the toggle with the action a click would take: it reads "Hide ignored" while ignored
 * items are shown and "Show ignored" otherwise, in both language variants.
 */
package io.evlenex.care.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ShowIgnoredLabel(showIgnored: MutableState<Boolean>) {
    Text(
        T(
            if (showIgnored.value) "Hide ignored"
            else "Show ignored",
            if (showIgnored.value) "\ubb34\uc2dc\ud55c \ud56d\ubaa9 \uc228\uae30\uae30" else "\ubb34\uc2dc\ud55c \ud56d\ubaa9 \ud45c\uc2dc",
        ),
    )
}
