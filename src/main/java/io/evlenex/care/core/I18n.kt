/*
 * Translates English strings through a per-language JSON table read from assets. set splits the
 * entries into exact keys and placeholder templates and clears the cache. translate tries an exact
 * match, then the templates in order, then returns the English text unchanged. t skips the lookup
 * for Korean and English locales.
 */
package io.evlenex.care.core

import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONObject

object I18n {
    val LANGS = listOf("ar","de","es","fr","id","it","ja","pt","ru","th","tr","zh")
    private var exact = mapOf<String,String>()
    private var templates = listOf<Pair<Regex, String>>()
    private val cache = HashMap<String,String>()

    fun load(assets: AssetManager, lang: String = Locale.getDefault().language) {
        // A language not in LANGS, or a missing file, passes null to set, leaving empty tables so
        // every string falls back to English.
        val l = code(lang)
        set(runCatching { assets.open("i18n/$l.json").bufferedReader().use { it.readText() } }.getOrNull().takeIf { l in LANGS })
    }

    fun code(lang: String) = if (lang == "in") "id" else lang

    fun set(json: String?) {
        cache.clear()
        val m = json?.let { JSONObject(it).let { o -> o.keys().asSequence().associateWith { o.getString(it) } } }.orEmpty()
        // Only single-digit slots such as {0} count as placeholders.
        val re = Regex("""\{\d\}""")
        exact = m.filterKeys { !re.containsMatchIn(it) }
        // Placeholder keys become regexes; their values refer to the captured parts as {#index}
        templates = m.filterKeys { re.containsMatchIn(it) }.map { (src, value) ->
            val parts = re.split(src)
            val regex = Regex("^" + parts.joinToString("(.+?)") { Pattern.quote(it) } + "$", RegexOption.DOT_MATCHES_ALL)
            var target = value
            // Slots are renumbered by their order in the key: key "{1} of {0}" with value "{0} de
            // {1}" becomes "{#1} de {#0}", matching the capture order.
            Regex("""\{(\d)\}""").findAll(src).map { it.groupValues[1] }.forEachIndexed { i, slot ->
                target = target.replace("{$slot}", "{#$i}")
            }
            regex to target
        }
    }

    fun t(en: String, ko: String): String = when (Locale.getDefault().language) {
        "ko" -> ko
        "en" -> en
        else -> translate(en)
    }

    /**
     * Results, including English fallbacks, are cached until the next set.
     */
    fun translate(en: String): String = cache.getOrPut(en) {
        exact[en] ?: templates.firstNotNullOfOrNull { template ->
            template.first.matchEntire(en)?.let { m ->
                var out = template.second
                m.groupValues.drop(1).forEachIndexed { i, arg -> out = out.replace("{#$i}", arg) }
                out
            }
        } ?: en
    }
}
