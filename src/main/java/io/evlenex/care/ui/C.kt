package io.evlenex.care.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import io.evlenex.care.R

/**
 * Azet Care tokens. The source of truth is the colour resources (res/values +
 * values-night); this object reads those resources at runtime so the app follows
 * the system night mode.
 * [init] resolves the same resources under a forced UI mode to build both palettes.
 */
object C {
    // Compose-observable mode + accent.
    private val darkState = mutableStateOf(false)
    /**
     * Compose state, so composables reading tokens recompose when dark or accentId changes.
     */
    private val accentIdState = mutableStateOf("blue")

    /**
     * Getters index this array by position, so reordering entries remaps every token in both
     * palettes.
     */
    private val ids = intArrayOf(
        R.color.az_ground_subtle,   // 0  bg
        R.color.az_card,            // 1  white
        R.color.az_ink,             // 2  text
        R.color.az_ink_2,           // 3  text-2
        R.color.az_ink_3,           // 4  text-3
        R.color.az_rule,            // 5  line
        R.color.az_rule_strong,     // 6  rule-strong
        R.color.az_accent,          // 7  accent (blue / default)
        R.color.az_accent_soft,     // 8  row-on
        R.color.az_ground_sunken,   // 9  tile-icon
        R.color.az_good,            // 10 success
        R.color.az_warn,            // 11 orange / yellow
        R.color.az_bad,             // 12 danger
        R.color.az_on_solid,        // 13 on-solid text
        R.color.az_field,           // 14 input-field bg
        R.color.az_warn_soft,       // 15 warning-soft
        R.color.az_good_soft,       // 16 good-soft
    )

    private var light = intArrayOf()
    private var night = intArrayOf()

    /** Resolve all token colours once. */
    fun init(ctx: Context) {
        fun read(mode: Int): IntArray {
            val cfg = Configuration(ctx.resources.configuration)
            // Only the night bits are cleared and replaced; the UI mode type and other bits of the
            // current configuration are kept.
            cfg.uiMode = (cfg.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or mode
            val rc = ctx.createConfigurationContext(cfg)
            return IntArray(ids.size) { rc.getColor(ids[it]) }
        }
        light = read(Configuration.UI_MODE_NIGHT_NO)
        night = read(Configuration.UI_MODE_NIGHT_YES)
    }

    /**
     * Both palettes are empty until init runs, so any token read before init throws
     * ArrayIndexOutOfBoundsException. Reading dark here makes Compose readers recompose when the
     * mode flips.
     */
    private fun t(i: Int): Color = Color((if (dark) night else light)[i])

    var dark: Boolean
        get() = darkState.value
        set(value) { darkState.value = value }
    var accentId: String
        get() = accentIdState.value
        set(value) { accentIdState.value = value }

    // green/orange accents are fixed values; every other token follows the UI mode.
    val bg get() = t(0)
    val white get() = t(1)
    val text get() = t(2)
    val text2 get() = t(3)
    val text3 get() = t(4)
    val line get() = t(5)
    val ruleStrong get() = t(6)
    val accent: Color
        get() = when (accentId) {
            "green" -> Color(0xFF33872F)
            "orange" -> Color(0xFFC75F06)
            else -> t(7)
        }
    val accentHc: Color get() = accent
    val success get() = t(10)
    val tileIcon get() = t(9)
    /**
     * The blue accent uses its own soft resource; green and orange use the accent at 12% alpha.
     */
    val rowOn: Color get() = if (accentId == "blue") t(8) else accent.copy(alpha = 0.12f)
    val onSolid get() = t(13)
    val danger get() = t(12)
    val yellow get() = t(11)
    /**
     * Shares index 11 with yellow.
     */
    val orange get() = t(11)
    val field get() = t(14)
    val warnSoft get() = t(15)
    val goodSoft get() = t(16)
    /**
     * Always taken from the light palette, even in dark mode.
     */
    val scrim: Color get() = Color(light[2]).copy(alpha = 0.5f) // 50% of the light-mode ink

    /** Accent value for a given id; the default is the light-mode accent. */
    fun accentFor(id: String): Color = when (id) {
        "green" -> Color(0xFF33872F)
        "orange" -> Color(0xFFC75F06)
        else -> Color(light[7])
    }

    /** Ground (page bg) for an explicit mode. */
    fun groundFor(isDark: Boolean): Color = Color((if (isDark) night else light)[0])
}
