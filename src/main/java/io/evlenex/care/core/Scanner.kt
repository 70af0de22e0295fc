/*
 * Sorts files under a storage root into cleanup categories and deletes chosen items. scan walks
 * the tree once, placing each file or folder into a Category bucket by the CleanRules patterns,
 * and also collects the own cache, leftover Android/media folders and the rules' media app-data
 * entries. scanMedia does a lighter pass over already-listed media entries. The companion finds
 * duplicates, sizes folders and deletes items, returning the bytes freed. The injected installed
 * and apkPackage lookups decide the APK and residual cases, and now fixes the age reference for a
 * whole scan.
 */
package io.evlenex.care.core

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

class Scanner(
    private val root: File,
    private val installed: (String) -> Boolean,
    private val apkPackage: (File) -> String?,
    private val ownCache: File? = null,
    private val now: Long = System.currentTimeMillis(),
    private val rules: CleanRules = CleanRules.DEFAULT,
) {
    fun scan(stop: () -> Boolean = { false }): Map<Category, Group> {
        // Every category gets a list up front, so getValue never throws and categories with no
        // matches still appear in the result.
        val result = Category.entries.associateWith { mutableListOf<Item>() }

        fun add(category: Category, file: File) {
            result.getValue(category) += Item(file, if (file.isFile) file.length() else dirSize(file))
        }

        // Returns true when the directory holds nothing but empty folders.
        fun walk(dir: File): Boolean {
            // An aborted walk returns false, so a half-listed folder is never reported as empty.
            if (stop()) return false
            var empty = true
            // An unreadable folder also returns false and is never reported as empty.
            val children = dir.listFiles() ?: return false
            for (child in children) {
                val rel = child.relativeTo(root).path
                // Only the root's own Android folder is skipped, yet it still counts as content,
                // so the root is never empty.
                if (rel != "Android") {
                    if (child.isDirectory) {
                        // The first matching rule wins, and a folder claimed by a rule is not
                        // descended into.
                        when {
                            rules.thumbDirs.any { rel.contains(it) } ->
                                child.walkTopDown().filter { it.isFile }.forEach { add(Category.THUMBNAILS, it) }
                            rules.tempDirs.any { it.matches(child.name) } -> add(Category.TEMPORARY_FILES, child)
                            rules.adDirs.any { child.name.contains(it) } -> add(Category.SHARED_FOLDERS, child)
                            rules.appDataDirs.any { rel.contains(it) } ->
                                if (dirSize(child) > 0) add(Category.APP_DATA, child)
                            // Reached only when no rule matched. Nested results are dropped so
                            // only the outermost empty folder stays: with a/b both empty, b is
                            // added, then a replaces it. continue skips the non-empty mark so the
                            // parent can still be empty.
                            walk(child) -> {
                                result.getValue(Category.EMPTY_FOLDERS).removeAll { it.file.startsWith(child) }
                                add(Category.EMPTY_FOLDERS, child)
                                continue
                            }
                        }
                    } else {
                        val name = child.name
                        // This is the first path segment, taken with a '/' separator.
                        val top = rel.substringBefore('/')
                        when {
                            name.startsWith(".trashed-") -> add(Category.TRASH, child)
                            // A null package skips this branch, so the file falls through to the
                            // later rules.
                            name.endsWith(".apk", true) && apkPackage(child)?.let { installed(it) } == true ->
                                add(Category.APKS, child)
                            rules.tempNames.any { it.matches(name) } -> add(Category.TEMPORARY_FILES, child)
                            top.equals("Download", true) -> add(Category.DOWNLOADS, child)
                            rules.screenshotDirs.any { rel.startsWith("$it/", true) } -> add(Category.SCREENSHOTS, child)
                            // BIG is 100,000,000 bytes and MONTH is 30 days in ms, so a 150 MB
                            // file untouched for 40 days qualifies.
                            child.length() >= BIG && now - child.lastModified() >= MONTH -> add(Category.LARGE_OLD_FILES, child)
                        }
                    }
                }
                empty = false
            }
            return empty
        }

        ownCache?.listFiles()?.forEach { add(Category.APP_CACHES, it) }

        // Dotted folder names whose name fails the installed check count as residual.
        File(root, "Android/media").listFiles()
            ?.filter { it.isDirectory && '.' in it.name && !installed(it.name) }
            ?.forEach { add(Category.RESIDUAL_FILES, it) }

        rules.mediaAppData
            .mapNotNull { entry -> File(root, entry).takeIf { it.isDirectory && dirSize(it) > 0 } }
            .forEach { add(Category.APP_DATA, it) }

        walk(root)
        return result.mapValues { (cat, items) -> Group(cat, items) }
    }

    /**
     * Hidden folders and the Android folder are pruned before entry.
     */
    fun allFiles(): Sequence<File> =
        root.walkTopDown()
            .onEnter { it.relativeTo(root).path != "Android" && !it.name.startsWith(".") }
            .filter { it.isFile }

    /**
     * Unlike allFiles, this walk enters hidden folders.
     */
    fun apkFiles(): List<File> =
        root.walkTopDown()
            .onEnter { it.relativeTo(root).path != "Android" }
            .filter { it.isFile && it.name.endsWith(".apk", ignoreCase = true) }
            .toList()

    /**
     * Uses each entry's recorded size and time instead of reading the file, with the same
     * Download, screenshot and age order as scan.
     */
    fun scanMedia(media: List<Media.Entry>): Map<Category, Group> {
        val result = MEDIA.associateWith { mutableListOf<Item>() }
        ownCache?.listFiles()?.forEach { f -> result.getValue(Category.APP_CACHES) += Item(f, if (f.isFile) f.length() else dirSize(f)) }
        for (m in media) {
            val rel = m.file.relativeTo(root).path
            val cat = when {
                rel.substringBefore('/').equals("Download", true) -> Category.DOWNLOADS
                rules.screenshotDirs.any { rel.startsWith("$it/", true) } -> Category.SCREENSHOTS
                m.size >= BIG && now - m.modified >= MONTH -> Category.LARGE_OLD_FILES
                else -> null
            }
            cat?.let { result.getValue(it) += Item(m.file, m.size) }
        }
        return result.mapValues { (cat, items) -> Group(cat, items) }
    }

    companion object {
        const val BIG = 100_000_000L
        const val MONTH = 30L * 24 * 60 * 60 * 1000

        /**
         * Only files sharing a size are hashed. Each group is sorted oldest first, and groups are
         * ranked by wasted bytes, so three 10 MB copies rank at 20 MB.
         */
        fun duplicates(files: Sequence<File>, minSize: Long = 1L, stop: () -> Boolean = { false }): List<List<File>> {
            val sameSize = files.filter { it.isFile && it.length() >= minSize }.groupBy { it.length() }.values
                .filter { it.size > 1 }
            val result = mutableListOf<List<File>>()
            for (same in sameSize) {
                // stop is checked between size groups, so a group already being hashed finishes.
                if (stop()) break
                same.groupBy(::sha256).values.filter { it.size > 1 }
                    .mapTo(result) { it.sortedBy { f -> f.lastModified() } }
            }
            return result.sortedByDescending { it.first().length() * (it.size - 1) }
        }

        fun sha256(f: File): String {
            val md = MessageDigest.getInstance("SHA-256")
            FileInputStream(f).use { s ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = s.read(buf)
                    if (n < 0) break
                    md.update(buf, 0, n)
                }
            }
            // The hash is returned as lowercase hex, two digits per byte.
            return md.digest().joinToString("") { "%02x".format(it) }
        }

        val MEDIA = listOf(
            Category.APP_CACHES, Category.DOWNLOADS,
            Category.SCREENSHOTS, Category.LARGE_OLD_FILES,
        )

        fun clean(items: List<Item>): Long {
            var freed = 0L
            for (item in items) {
                // An item adds to the total only if deleteRecursively reports full success.
                if (item.file.deleteRecursively()) freed += item.size
            }
            return freed
        }

        /**
         * For a plain file the walk yields the file itself, so its own length is returned.
         */
        fun dirSize(f: File): Long = f.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }
}
