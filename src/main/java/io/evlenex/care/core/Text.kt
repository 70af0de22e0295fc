package io.evlenex.care.core

/** English and Korean text side by side; [get] picks one through [I18n] and fills in `{n}`. */
data class Text(val en: String, val ko: String) {
    fun get(n: Int? = null): String {
        // The English text is passed with `{0}` in place of `{n}`, and the result is mapped back,
        // so `{n}` fills either way.
        val raw = I18n.t(en.replace("{n}", "{0}"), ko).replace("{0}", "{n}")
        return if (n != null) raw.replace("{n}", n.toString()) else raw
    }
}
