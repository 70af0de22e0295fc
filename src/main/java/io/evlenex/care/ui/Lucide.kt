package io.evlenex.care.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * The app's icon set. The art is missing, so each icon is a plain placeholder: one solid shape on a
 * 24-unit grid, tinted by the caller, and shapes differ so the icons tell apart.
 */
object Lucide {
    private fun icon(name: String, shape: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(Color.Black), pathBuilder = shape).build()

    private fun PathBuilder.poly(vararg p: Float) {
        moveTo(p[0], p[1])
        for (i in 2 until p.size step 2) lineTo(p[i], p[i + 1])
        close()
    }

    private fun PathBuilder.circle(r: Float) {
        moveTo(12f - r, 12f)
        arcToRelative(r, r, 0f, true, true, 2 * r, 0f)
        arcToRelative(r, r, 0f, true, true, -2 * r, 0f)
        close()
    }

    val alert = icon("alert") { poly(12f, 2f, 23f, 21f, 1f, 21f) }
    val apps = icon("apps") { poly(3f, 3f, 21f, 3f, 21f, 21f, 3f, 21f) }
    val camera = icon("camera") { poly(2f, 7f, 22f, 7f, 22f, 19f, 2f, 19f) }
    val check = icon("check") { circle(9f) }
    val chevronRight = icon("chevronRight") { poly(8f, 4f, 17f, 12f, 8f, 20f) }
    val cloud = icon("cloud") { poly(2f, 17f, 6f, 9f, 18f, 9f, 22f, 17f) }
    val eyeOff = icon("eyeOff") { poly(2f, 12f, 12f, 6f, 22f, 12f, 12f, 18f) }
    val file = icon("file") { poly(5f, 2f, 15f, 2f, 19f, 6f, 19f, 22f, 5f, 22f) }
    val image = icon("image") { poly(2f, 5f, 22f, 5f, 22f, 19f, 2f, 19f) }
    val info = icon("info") { circle(10f) }
    val key = icon("key") { poly(2f, 10f, 22f, 10f, 22f, 14f, 2f, 14f) }
    val lock = icon("lock") { poly(5f, 10f, 19f, 10f, 19f, 21f, 5f, 21f) }
    val refresh = icon("refresh") { poly(12f, 2f, 20f, 7f, 20f, 17f, 12f, 22f, 4f, 17f, 4f, 7f) }
    val settings = icon("settings") { poly(12f, 1f, 15f, 9f, 23f, 12f, 15f, 15f, 12f, 23f, 9f, 15f, 1f, 12f, 9f, 9f) }
    val shield = icon("shield") { poly(12f, 2f, 21f, 5f, 19f, 16f, 12f, 22f, 5f, 16f, 3f, 5f) }
    val sparkles = icon("sparkles") { poly(12f, 2f, 14f, 10f, 22f, 12f, 14f, 14f, 12f, 22f, 10f, 14f, 2f, 12f, 10f, 10f) }
    val video = icon("video") { poly(2f, 6f, 16f, 6f, 16f, 10f, 22f, 6f, 22f, 18f, 16f, 14f, 16f, 18f, 2f, 18f) }
    val wifi = icon("wifi") { poly(12f, 21f, 2f, 8f, 22f, 8f) }
    val zap = icon("zap") { poly(13f, 1f, 4f, 14f, 11f, 14f, 10f, 23f, 20f, 10f, 13f, 10f) }
}
