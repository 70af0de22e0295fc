package io.evlenex.care.ui

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Z {

    /** Motion durations. */
    const val base            = 300
    const val fast            = 150
    const val slow            = 500

    val display         = 44.sp
    val title           = 28.sp
    val heading         = 20.sp
    val stat            = 20.sp
    val body            = 15.sp
    val label           = 13.sp
    val caption         = 12.sp

    // --- shape ----------------------------------------------------------------
    val radiusLg        = 14.dp
    val radiusXl        = 24.dp

    // --- elevation ------------------------------------------------------------
    val elevCard       = 18.dp
    val elevRaised     = 4.dp

    // --- size ------------------------------------------------------------------
    val power          = 240.dp
    val statCard          = 127.dp
    val cardIcon      = 42.dp
    val cta            = 52.dp
}
