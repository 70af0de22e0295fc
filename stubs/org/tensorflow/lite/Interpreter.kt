// Stand-in for TensorFlow Lite's Interpreter, whose native library cannot load on this JVM. It keeps
// the members the app calls and does not read the model: it writes the five scores from the input
// pixels by a plain fixed rule (the share of skin-toned pixels), so what is flagged follows the picture.
package org.tensorflow.lite

import java.nio.ByteBuffer

class Interpreter(@Suppress("UNUSED_PARAMETER") model: ByteBuffer) : AutoCloseable {

    /** [input]: RGB floats in 0..1, three a pixel; [output]: one row of five scores. */
    fun run(input: Any, output: Any) {
        // Only a ByteBuffer input and Array<FloatArray> output work here; TensorFlow Lite also
        // takes plain arrays.
        val buf = (input as ByteBuffer).duplicate().order(input.order())
        buf.rewind()
        var pixels = 0
        var skin = 0
        while (buf.remaining() >= 12) {
            val r = buf.float; val g = buf.float; val b = buf.float
            pixels++
            if (r > 0.37f && g > 0.16f && b > 0.08f && r > g && r > b && r - g > 0.06f) skin++
        }
        val share = if (pixels == 0) 0f else skin.toFloat() / pixels
        @Suppress("UNCHECKED_CAST")
        val row = (output as Array<FloatArray>)[0]
        row[0] = 1f - share; row[1] = share * 0.6f; row[2] = 0f; row[3] = share * 0.4f; row[4] = 0f
    }

    override fun close() {}
}
