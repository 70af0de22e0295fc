// Stand-in for the phone's media database (MediaStore), which has no provider under Robolectric.
// Registered for the "media" authority by tests and runs, it answers the Files queries the app
// makes from the files really present under external storage, leaving out those in the trash.
package standin

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.Files.FileColumns
import java.io.File

class MediaStoreProvider : ContentProvider() {

    override fun onCreate() = true

    /** Takes no selection, `media_type=?` or `media_type IN (?,?)`; any other selection finds nothing. */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cols = projection ?: arrayOf(FileColumns._ID, FileColumns.DATA, FileColumns.SIZE, FileColumns.DATE_MODIFIED, FileColumns.MEDIA_TYPE)
        val types = when {
            selection == null -> null
            selection.replace(" ", "").startsWith(FileColumns.MEDIA_TYPE) -> args.orEmpty().map { it.toInt() }.toSet()
            else -> emptySet()
        }
        val cursor = MatrixCursor(cols)
        // Rows always come in path order, as the sort argument is ignored, and IDs are walk
        // positions that shift when files change; MediaStore honours the sort and keeps IDs
        // stable.
        files().forEachIndexed { i, f ->
            val type = typeOf(f.name)
            if (types != null && type !in types) return@forEachIndexed
            cursor.addRow(cols.map { c ->
                when (c) {
                    FileColumns._ID -> i + 1L
                    FileColumns.DATA -> f.path
                    FileColumns.SIZE -> f.length()
                    FileColumns.DATE_MODIFIED -> f.lastModified() / 1000
                    FileColumns.MEDIA_TYPE -> type
                    FileColumns.DISPLAY_NAME -> f.name
                    else -> null
                }
            })
        }
        return cursor
    }

    private fun files(): List<File> {
        val root = Environment.getExternalStorageDirectory()
        return root.walkTopDown()
            .onEnter { it.relativeTo(root).path != "Android" && !it.name.startsWith(".") }
            // Files in the trash (.trashed-…) are left out, as the media database leaves them out.
            .filter { it.isFile && !it.name.startsWith(".trashed-") }
            .sortedBy { it.path }
            .toList()
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * Writes do nothing here: insert gives null, delete and update report zero rows, whereas
     * MediaStore's provider changes its rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "webp", "heic", "heif", "bmp", "dng")
        private val VIDEO = setOf("mp4", "mkv", "mov", "3gp", "webm", "avi", "m4v", "ts")
        private val AUDIO = setOf("mp3", "m4a", "aac", "wav", "flac", "ogg", "opus", "amr", "mid", "midi", "wma")

        fun typeOf(name: String): Int = when (name.substringAfterLast('.', "").lowercase()) {
            in IMAGE -> FileColumns.MEDIA_TYPE_IMAGE
            in VIDEO -> FileColumns.MEDIA_TYPE_VIDEO
            in AUDIO -> FileColumns.MEDIA_TYPE_AUDIO
            else -> FileColumns.MEDIA_TYPE_NONE
        }
    }
}
