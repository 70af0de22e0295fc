package io.evlenex.care.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter

/**
 * On-device scan for likely private images. **Nothing here moves an item** — it
 * only returns the candidates.
 *
 *  - scans only the [LIMIT] most-recently-modified photos, not the whole gallery.
 *  - flagged = **scores 1 and 3 together ≥ 0.5**, **or score 4 ≥ 0.7**.
 *  - stopping mid-scan touches no file (inputs are read-only, outputs are
 *    returned numbers).
 */
object Sensitive {

    const val LIMIT = 300

    fun scan(
        c: Context,
        photos: List<Media.Entry>,
        stop: () -> Boolean = { false },
    ): List<Media.Entry> {
        // The mapping stays valid after the descriptor and the stream are closed.
        val model = c.assets.openFd("nsfw.tflite").use { afd ->
            FileInputStream(afd.fileDescriptor).use { it.channel.map(FileChannel.MapMode.READ_ONLY, afd.startOffset, afd.declaredLength) }
        }
        // One float per channel: 224 × 224 × 3 × 4 = 602,112 bytes, allocated once and reused for
        // every photo.
        val input = ByteBuffer.allocateDirect(SIDE * SIDE * 3 * 4).order(ByteOrder.nativeOrder())
        // A single output row of five scores, overwritten by each run.
        val scores = arrayOf(FloatArray(5))
        val px = IntArray(SIDE * SIDE)
        // `use` closes the interpreter even if decoding or inference throws mid-scan.
        return Interpreter(model).use { interpreter ->
            val flagged = ArrayList<Media.Entry>()
            // Sorting comes before the cut, so the newest 300 are scanned; with fewer photos, all
            // are scanned.
            val pool = photos.sortedByDescending { it.modified }.take(LIMIT)
            for (photo in pool) {
                if (stop()) continue // once stopped, the remaining photos are skipped, never written
                // Files that fail to decode are skipped, not flagged.
                val bitmap = decode(photo.file.path) ?: continue
                val square = Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true)
                square.getPixels(px, 0, SIDE, 0, 0, SIDE, SIDE)
                // Each photo rewrites all 602,112 bytes from position 0, so no data from the
                // previous photo survives.
                input.rewind()
                for (p in px) {
                    // Pixels are packed ARGB ints; alpha is dropped and each channel is scaled to
                    // 0..1.
                    input.putFloat(((p shr 16) and 0xFF) / 255f) // R
                    input.putFloat(((p shr 8) and 0xFF) / 255f) // G
                    input.putFloat((p and 0xFF) / 255f) // B
                }
                interpreter.run(input, scores)
                if (flagged(scores[0])) flagged.add(photo)
            }
            flagged
        }
    }

    private fun decode(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // A non-positive width from the bounds pass means the file is not a decodable image.
        if (bounds.outWidth <= 0) return null
        // Keeps the shorter side near twice SIDE. For a 4000×3000 photo this gives 3000 / 448 = 6;
        // anything under 896 px gives 1.
        val sample = maxOf(1, minOf(bounds.outWidth, bounds.outHeight) / (SIDE * 2))
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** [scores] holds the model's five output scores. */
    fun flagged(scores: FloatArray): Boolean =
        (scores[1] + scores[3]) >= 0.5f || scores[4] >= 0.7f

    const val SIDE = 224
}
