// Stand-in for media3's Transformer (not served; media3-common is): the members the app's video
// optimizer calls. It does not re-encode: it copies the input to the output on its looper and
// reports completion, or the error when the copy fails.
package androidx.media3.transformer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import java.io.File

class Composition

class ExportResult(val fileSizeBytes: Long)

class ExportException(message: String, cause: Throwable?) : Exception(message, cause)

class Transformer private constructor(private val context: Context, private val looper: Looper, private val listeners: List<Listener>) {

    interface Listener {
        fun onCompleted(composition: Composition, exportResult: ExportResult) {}
        fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {}
    }

    class Builder(private val context: Context) {
        private var looper: Looper? = null
        private val listeners = mutableListOf<Listener>()
        /**
         * The MIME type is ignored here, whereas media3's builder sets the video format the export
         * encodes to.
         */
        fun setVideoMimeType(mimeType: String) = this
        fun setLooper(looper: Looper) = apply { this.looper = looper }
        fun addListener(listener: Listener) = apply { listeners += listener }
        fun build() = Transformer(context, looper ?: Looper.myLooper() ?: Looper.getMainLooper(), listeners.toList())
    }

    /**
     * Any thread may call start here; media3 requires its looper's thread.
     */
    fun start(mediaItem: MediaItem, path: String) {
        Handler(looper).post {
            val composition = Composition()
            runCatching {
                val uri: Uri = mediaItem.localConfiguration!!.uri
                val out = File(path)
                context.contentResolver.openInputStream(uri)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
                ExportResult(out.length())
            }.onSuccess { r -> listeners.forEach { it.onCompleted(composition, r) } }
                .onFailure { e -> listeners.forEach { it.onError(composition, ExportResult(0), ExportException("export failed", e)) } }
        }
    }
}
