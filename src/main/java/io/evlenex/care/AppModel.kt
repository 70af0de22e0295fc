package io.evlenex.care

import android.content.Context
import android.content.SharedPreferences
import io.evlenex.care.core.Background
import io.evlenex.care.core.Category
import io.evlenex.care.core.Device
import io.evlenex.care.core.Finding
import io.evlenex.care.core.Group
import io.evlenex.care.core.Item
import io.evlenex.care.core.Media
import io.evlenex.care.core.RulePack
import io.evlenex.care.core.Scanner
import io.evlenex.care.core.Stats
import io.evlenex.care.core.CleanRules
import io.evlenex.care.license.License
import io.evlenex.care.license.LicenseClient
import io.evlenex.care.ui.C
import io.evlenex.care.update.AppUpdate
import io.evlenex.care.update.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the app state: the navigation stack, scan results, findings, license and update status,
 * and the preferences behind them.
 */
class AppModel(private val ctx: Context) {

    private val prefs = ctx.getSharedPreferences("care", Context.MODE_PRIVATE)
    val device = Device(ctx)
    val pack = RulePack.parse(ctx.assets.open("rules.json").bufferedReader().use { it.readText() })
    val license = License.manager(ctx)
    val stack = mutableStateListOf<Screen>(
        if (prefs.getBoolean("onboarded", false)) Screen.Main else Screen.Welcome
    )
    var tab by mutableStateOf(0)
    /**
     * Dispatchers.Main keeps every Compose state write here on the main thread. Work is moved off
     * it only inside withContext.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var space by mutableStateOf(device.space())
    var scan by mutableStateOf<Map<Category, Group>?>(null)
    /** Per-category sizes from the last scan or clean, persisted in prefs so they survive a restart. */
    var lastSizes by mutableStateOf<Map<Category, Long>?>(
        prefs.getString("last_sizes", null)
            ?.let { parseSizes(it) }
    )
        private set
    /** Items currently selected for cleaning. */
    val selected = mutableStateListOf<Item>()
    var sensitive by mutableStateOf<List<Media.Entry>?>(null)
    var scanning by mutableStateOf(false)
    var findings by mutableStateOf<List<Finding>>(emptyList())

    /** Pro unlocked for this session only. */
    var sessionPro by mutableStateOf(false)
    /** Whether the license manager reports a premium license. */
    var licensed by mutableStateOf(license.isPremium())
    val premium: Boolean get() = licensed || sessionPro

    /** An available update, null otherwise. */
    var update by mutableStateOf<UpdateInfo?>(null)
    /** Whether the last update check failed. */
    var updateFailed by mutableStateOf(false)

    init {
        C.dark = str("theme_mode", "light") == "dark"
        C.accentId = str("theme_accent", "blue")
        Background.channels(ctx)
        Background.schedule(ctx)
    }

    fun go(s: Screen) { stack += s }
    /** Pops the top screen; returns false when only one is left. */
    fun back(): Boolean = if (stack.size > 1) { stack.removeAt(stack.lastIndex); true } else false
    /** Drops the whole stack and starts over on [s]. */
    fun reset(s: Screen) { stack.clear(); stack += s }

    fun prefs(): SharedPreferences = prefs

    fun count(name: String) { Stats.count(ctx, name) }

    /**
     * Every boolean or string preference change reschedules background work. setInt does not.
     */
    fun setPref(k: String, v: Boolean) { prefs.edit().putBoolean(k, v).apply(); Background.schedule(ctx) }
    fun pref(k: String, default: Boolean) = prefs.getBoolean(k, default)

    fun setStr(k: String, v: String) { prefs.edit().putString(k, v).apply(); Background.schedule(ctx) }
    fun str(k: String, default: String) = prefs.getString(k, default) ?: default

    /** Conditions passed to the rule pack's score: low free space, no media access, no clean within a week. */
    fun factors(): Set<String> {
        val f = mutableSetOf<String>()
        // The condition is less than 10% free. With a total of 64 and 6 free, 60 < 64, so it is
        // flagged. A total of 0 never flags.
        if (space.total > 0 && space.free * 10 < space.total) f += "outOfDiskSpace"
        if (!device.canReadMedia()) f += "noStorageAccess"
        // When lastClean is 0 (never cleaned), this is always flagged.
        if (System.currentTimeMillis() - lastClean > Background.WEEK) f += "noCleanRecently"
        return f
    }

    /** Time of the last clean in milliseconds. 0 = never. */
    var lastClean: Long
        get() = prefs.getLong("last_clean", 0)
        set(v) { prefs.edit().putLong("last_clean", v).apply() }

    /** Derived from the current findings and [factors]. See [RulePack.score] for how it is weighed. */
    val score: Int? get() = pack.score(findings, factors())

    /** Marks or unmarks a rule as ignored and updates the matching findings. */
    fun ignore(id: String, on: Boolean) {
        // A new set is built each time rather than changing the one prefs returned.
        prefs.edit().putStringSet("ignored", if (on) ignored + id else ignored - id).apply()
        findings = findings.map { if (it.rule.id == id) it.copy(ignored = on) else it }
    }

    val ignored: Set<String> get() = prefs.getStringSet("ignored", emptySet())!!

    /** Reloads space, findings, license, clean rules and update status, then flushes the stats. */
    fun refresh() {
        space = device.space()
        // The steps run in order on one coroutine, so an exception in any of them skips the rest.
        // SupervisorJob keeps that failure from cancelling other launches in the scope.
        scope.launch {
            findings = withContext(Dispatchers.IO) { device.findings(pack, ignored) }
            withContext(Dispatchers.IO) { license.refresh() }
            withContext(Dispatchers.IO) { CleanRules.fetch(BuildConfig.SUITE_API_BASE, ctx.filesDir, LicenseClient.DEFAULT_CLIENT) }
            // This is read only after license.refresh(), so it reflects the refreshed state.
            licensed = license.isPremium()

            update = withContext(Dispatchers.IO) { AppUpdate.check() }
            updateFailed = AppUpdate.checkFailed
            withContext(Dispatchers.IO) { Stats.flush(ctx) }
        }
    }

    /** Scans off the main thread, preselects the checked categories that are not hidden, then calls [then]. */
    fun startScan(then: () -> Unit) {
        // The flag is set on the main thread before launching, so a second call during a scan
        // returns early instead of starting another one.
        if (scanning) return
        scanning = true
        scope.launch {
            val found = withContext(Dispatchers.IO) { device.scan() }
            scan = found
            saveSizes(found.mapValues { it.value.size })
            selected.clear()
            found.values.filter { it.category.checked && it.category.name !in hidden }.forEach { selected.addAll(it.items) }
            scanning = false
            then()
        }
    }

    fun clean() {
        count("quick_clean")
        // The selection is copied before launching because it is cleared below and can change
        // while the clean runs off the main thread.
        val items = selected.toList()
        scope.launch {
            val gone = withContext(Dispatchers.IO) { Scanner.clean(items) }
            // Re-measures each category from the items that are still on disk after the clean.
            scan?.let { found ->
                val cleared = items.filter { !it.file.exists() }.toSet()
                // Sizes are re-measured from whether each file still exists, not from the clean's
                // return value. With items of 100 and 50 bytes in one category and only the
                // 100-byte file gone, that category is saved as 50.
                saveSizes(found.mapValues { (_, g) -> g.items.filter { it !in cleared }.sumOf { it.size } })
            }
            // Recording the time here clears "noCleanRecently" on the refresh() below.
            lastClean = System.currentTimeMillis()
            scan = null
            selected.clear()
            space = device.space()
            // The Results and Scanning screens are dropped, so going back from Cleaned skips the
            // results that were just set to null.
            stack.removeAll { it == Screen.Results || it == Screen.Scanning }
            go(Screen.Cleaned(gone, items.size))
            refresh()
        }
    }

    /** Caches the sizes and persists them as comma-separated name=size pairs. */
    private fun saveSizes(value: Map<Category, Long>) {
        lastSizes = value
        prefs.edit()
            .putString("last_sizes", value.entries.joinToString(",") { it.key.name + "=" + it.value })
            .apply()
    }

    var onboarded: Boolean
        get() = prefs.getBoolean("onboarded", false)
        set(v) { prefs.edit().putBoolean("onboarded", v).apply() }

    /** Categories left out of the automatic selection after a scan. Stored by enum name. */
    fun setHidden(c: Category, v: Boolean) {
        prefs.edit().putStringSet("qc_hidden", if (v) hidden + c.name else hidden - c.name).apply()
    }
    val hidden: Set<String> get() = prefs.getStringSet("qc_hidden", emptySet())!!

    fun int(k: String, default: Int) = prefs.getInt(k, default)
    fun setInt(k: String, v: Int) { prefs.edit().putInt(k, v).apply() }
}

/**
 * Malformed pairs, unknown names and non-numeric values are skipped; later duplicates win.
 */
fun parseSizes(s: String): Map<Category, Long> = s.split(',').mapNotNull {
    val kv = it.split('=')
    if (kv.size != 2) null else Category.entries.find { c -> c.name == kv[0] }?.let { c -> c to (kv[1].toLongOrNull() ?: return@mapNotNull null) }
}.toMap()
