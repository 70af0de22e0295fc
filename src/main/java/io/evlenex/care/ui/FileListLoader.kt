package io.evlenex.care.ui

import android.content.Context
import io.evlenex.care.AppModel
import io.evlenex.care.Screen
import io.evlenex.care.core.Item
import io.evlenex.care.core.Media

/** Files listed for a screen: APK files, a scanned category, the sensitive set, or media matching the filter. */
suspend fun loadFileItems(screen: Screen.Files, model: AppModel, context: Context): List<Item> =
  when {
    // Cases are checked in order: the apk-files filter wins over a category, and a category wins
    // over sensitive.
    screen.filter == "apk-files" -> model.device.scanner().apkFiles().map { e ->
        Item(e, e.length())
      }
    // An unknown category gives an empty list.
    screen.category != null -> model.device.scan()[screen.category]?.items ?: emptyList()
    // A null sensitive set gives an empty list. Entries whose file no longer exists are dropped.
    screen.filter == "sensitive" -> (model.sensitive ?: emptyList()).filter { it.file.exists() }
      .map { e ->
          Item(e.file, e.size)
        }
    else -> Media.list(context, screen.filter).map { e ->
        Item(e.file, e.size)
      }
  }
