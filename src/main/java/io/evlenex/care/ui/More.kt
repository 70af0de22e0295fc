package io.evlenex.care.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.evlenex.care.AppModel

/** Sweep's protections in a card below the security tips; every row opens the Sweep page. */
@Composable
fun SecurityPremium(m: AppModel) {
    val ctx = LocalContext.current
    Card(Modifier.padding(vertical = 8.dp)) { SecurityPremiumContent(ctx) }
}
