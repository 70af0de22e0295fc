/*
 * Lists, sizes and deletes user files on external storage. list uses MediaStore queries by media
 * type for "image", "video", "audio" and "media", and a filesystem walk for any other kind; it
 * turns each row or file into an Entry and sorts the result largest first. totals calls list once
 * per kind and adds the app list from Device. deleteRequest maps chosen files back to MediaStore
 * row ids and builds one system delete confirmation.
 */
package io.evlenex.care.core

import android.content.ContentUris
import android.content.Context
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object Media {

  data class Entry(val file: File, val size: Long, val modified: Long)

  private val MEDIA = setOf(
    "jpg","jpeg","png","gif","webp","heic","heif","bmp","dng","raw",
    "mp4","mkv","mov","3gp","webm","avi","m4v","ts",
    "mp3","m4a","aac","wav","flac","ogg","opus","amr","mid","midi","wma"
  )

  /**
   * The extension is lowercased before the lookup, so "a.JPG" is media and "Report.PDF" is other;
   * a name with no dot yields "", which is not in MEDIA, so it counts as other.
   */
  fun isOther(name: String) = name.substringAfterLast('.', "").lowercase() !in MEDIA

  private fun query(c: Context, selection: String, args: Array<String>): List<Entry> {
    val out = mutableListOf<Entry>()
    val uri = MediaStore.Files.getContentUri("external")
    val proj = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED)
    c.contentResolver.query(uri, proj, selection, args, null)?.use { cur ->
      while (cur.moveToNext()) {
        // Rows without a DATA path are skipped.
        val path = cur.getString(0) ?: continue
        // DATE_MODIFIED is in seconds, so it is scaled to milliseconds to match File.lastModified
        // in the walk branch.
        out += Entry(File(path), cur.getLong(1), cur.getLong(2) * 1000)
      }
    }
    return out
  }

  fun list(c: Context, kind: String): List<Entry> {
    // Any kind not matched below, including "other", falls through to the walk.
    return when (kind) {
      "image" -> query(c, MediaStore.Files.FileColumns.MEDIA_TYPE + "=?", arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString()))
      "video" -> query(c, MediaStore.Files.FileColumns.MEDIA_TYPE + "=?", arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()))
      "audio" -> query(c, MediaStore.Files.FileColumns.MEDIA_TYPE + "=?", arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO.toString()))
      "media" -> query(c, MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)", arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()))
      // Walk external storage for non-empty files with non-media extensions, skipping Android/ and hidden entries
      else -> {
        val root = Environment.getExternalStorageDirectory()
        root.walkTopDown()
          .onEnter { it.relativeTo(root).path != "Android" && !it.name.startsWith(".") }
          .filter { it.isFile && isOther(it.name) && it.length() > 0 }
          .map { Entry(it, it.length(), it.lastModified()) }
          .toList()
      }
    }.sortedByDescending { it.size }
  }

  /** keys: image, audio, video, other, and apps when the app list is readable; values: count to total bytes */
  fun totals(c: Context): Map<String, Pair<Int, Long>> {
    val out = mutableMapOf<String, Pair<Int, Long>>()
    for (t in listOf("image", "audio", "video", "other")) {
      // Each kind runs a full query or walk, so this does four scans.
      val l = list(c, t)
      out[t] = Pair(l.size, l.sumOf { it.size })
    }
    // If reading apps throws, the "apps" key is simply absent.
    runCatching { Device(c).apps() }.getOrNull()?.let { apps ->
      out["apps"] = Pair(apps.size, apps.sumOf { it.size })
    }
    return out
  }

  /** Android 11+ approved deletion: the intent sender shows one system confirm. */
  fun deleteRequest(c: Context, files: List<File>): IntentSender? {
    // Below API 30 this returns null, so callers must handle null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
    val paths = files.map { it.path }.toSet()
    val uris = mutableListOf<Uri>()
    val coll = MediaStore.Files.getContentUri("external")
    val typeColl = mapOf(
      MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE to MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO to MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO to MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
    // With no selection, every Files row is read and matched against paths here.
    c.contentResolver.query(coll,
      arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.MEDIA_TYPE), null, null, null)?.use { cur ->
      while (cur.moveToNext()) {
        if (cur.getString(1) in paths)
          // Rows of any other MEDIA_TYPE get no collection here and are left out of the
          // request.
          typeColl[cur.getInt(2)]?.let { uris += ContentUris.withAppendedId(it, cur.getLong(0)) }
      }
    }
    // Returns null when no file matched a row of a known media type.
    if (uris.isEmpty()) return null
    return MediaStore.createDeleteRequest(c.contentResolver, uris).intentSender
  }
}
