/*
 * Writes a reduced copy of a photo or video and keeps it only when it is smaller than the source.
 * photo() reads the bounds, picks a power-of-two sample size, decodes and recompresses to JPEG.
 * video() runs a media3 Transformer export on a dedicated HandlerThread and blocks on a latch
 * until the export ends. Both write to target() and finish in result(), which deletes an output
 * that is missing or not smaller. Both block the calling thread until done.
 */
package io.evlenex.care.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.transformer.Composition
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Writes a smaller copy of a photo or video beside the original, named with "_optimized". The
 * original is left in place; a copy that is not smaller is removed and gives null.
 */
object Optimize {

    /**
     * before and after are byte lengths, read when the result is built.
     */
    data class Result(val original: File, val before: Long, val file: File, val after: Long)

    /** Longest side of an optimized photo, and its JPEG quality. */
    const val MAX_SIDE = 2048
    const val QUALITY = 80

    fun photo(ctx: Context, f: File): Result? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(f.path, bounds)
        // A bounds-only decode of a non-image leaves the width at -1, so such a file gives null
        // without anything being written.
        if (bounds.outWidth <= 0) return null
        var sample = 1
        // Doubles the sample while the halved long side stays at or above 2048. For a 6000-pixel
        // side, 6000/2 = 3000 gives sample 2; 6000/4 = 1500 then stops the loop, so the decoded
        // side is 3000 pixels.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(f.path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        // The target has no extension: "IMG_1.png" becomes "IMG_1_optimized" in the same folder,
        // and an earlier copy with that name is overwritten.
        val out = target(f)
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        return result(f, out)
    }

    /** Re-encodes as H.264 through media3's Transformer on its own looper and waits for the export. */
    fun video(ctx: Context, f: File): Result? {
        val out = target(f)
        // The Transformer calls its listener on the looper it is given. A separate thread lets the
        // caller block on the latch without stopping those callbacks.
        val thread = HandlerThread("optimize").apply { start() }
        val done = CountDownLatch(1)
        // Written on the looper thread and read after await(); the latch's countDown and await
        // order those two accesses.
        var ok = false
        val transformer = Transformer.Builder(ctx)
            .setVideoMimeType(MimeTypes.VIDEO_H264)
            .setLooper(thread.looper)
            .addListener(object : Transformer.Listener {
                override fun onCompleted(composition: Composition, exportResult: ExportResult) { ok = true; done.countDown() }
                override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) { done.countDown() }
            })
            .build()
        // Posted so that start() runs on the Transformer's own looper thread.
        Handler(thread.looper).post { transformer.start(MediaItem.fromUri(Uri.fromFile(f)), out.path) }
        done.await()
        // Quits only after the export has ended, letting messages already posted finish.
        thread.quitSafely()
        // A failed export removes any partial output it left.
        return if (ok) result(f, out) else { out.delete(); null }
    }

    private fun target(f: File) = File(f.parentFile, f.nameWithoutExtension + "_optimized")

    private fun result(f: File, out: File): Result? {
        // A missing output, or one that is not smaller, is deleted. A 3,000,000-byte photo
        // re-encoded to 3,100,000 bytes yields null and leaves only the original.
        if (!out.exists() || out.length() >= f.length()) { out.delete(); return null }
        return Result(f, f.length(), out, out.length())
    }
}
