package io.evlenex.care

import io.evlenex.care.core.Category

/**
 * Malformed pairs, unknown names and non-numeric values are skipped; later duplicates win.
 */
fun parseSizes(s: String): Map<Category, Long> = s.split(',').mapNotNull {
    val kv = it.split('=')
    if (kv.size != 2) null else Category.entries.find { c -> c.name == kv[0] }?.let { c -> c to (kv[1].toLongOrNull() ?: return@mapNotNull null) }
}.toMap()
