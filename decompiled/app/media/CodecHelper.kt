/*
 * Adapts one stored target to many single-method interfaces. Each method casts target to the type
 * it needs, so an instance works only through the interface matching what was stored. invoke also
 * branches on kind, and the secondary constructor sets kind 10, which falls to invoke's else
 * branch. Most methods are a cast and one delegated call; the codec checks in c and d hold the
 * real logic.
 */
package app.media

import android.content.Context
import android.media.MediaCodecInfo

import h0.d1_2

import image.loader.f0_2
import image.loader.i1_2
import image.loader.j1_2
import image.loader.n1
import image.loader.w_2

import k3.b1_2
import k3.g0_2
import k3.o0_2
import k3.p_2
import k3.v0_2

import n3.x_2

import r0.n_2

import r3.m0_2
import r3.y0_2

import r4.q_2

import y6.g1_2
import y6.l0_2

// Holds one small callback; kind selects which one invoke runs.
class CodecHelper(val kind: Int, val target: Any?) : e.c_2, z3.f_2, w_2, n3.k_2, n3.f_2, y0_2, x6.e_2, m5.a_2, v3.f_2, x3.k_2 {
    override fun invoke(obj: Any?) {
        when (kind) {
            3 -> {
                val t = target as j1_2; val req = obj as i1_2
                // t.q is asserted non-null, so this branch throws NullPointerException if q is
                // unset.
                req.onCompleted(t.q!!, t.n.a())
            }
            8 -> (obj as o0_2).t(target as g0_2)
            else -> { val m = target as k3.l0_2; (obj as t3.k_2).n = m }
        }
    }

    override fun a(item: b1_2) {
        (target as m0_2).i.l.U(item)
    }

    override fun accept(s: Any?) {
        (target as n1).c(s as g5.m0_2)
    }

    override fun apply(x: Any?): Any? { val i = target as r4.j_2; val k = x as q_2?; return k }

    override fun b(renderer: Int, tracks: v0_2?, cfg: IntArray?): g1_2 {
        val p = target as x3.h_2
        val builder = l0_2.j()
        // tracks and cfg must be non-null, and cfg needs at least tracks.a entries, or this
        // throws.
        for (i in 0 until tracks!!.a) builder.a(x3.e_2(renderer, tracks, i, p, cfg!![i]))
        return builder.g()
    }

    override fun c(c: MediaCodecInfo): Int {
        val mime = target as String
        // reading the field makes sure f0_2 is initialised
        f0_2.a
        // A smaller result marks a codec whose encoder supports bitrate mode 1 for mime: 0 when it
        // does, Int.MAX_VALUE when it doesn't.
        return if (c.getCapabilitiesForType(mime).encoderCapabilities.isBitrateModeSupported(1)) 0 else Int.MAX_VALUE
    }

    override fun d(o: Any?): Int {
        val format = target as p_2
        val c = o as v3.a_2
        // A codec whose mime matches neither format.m nor the alternate mime from v3.g_2.b gets 0
        // at once.
        if (c.b != format.m && c.b != v3.g_2.b(format)) return 0
        val real = c.d
        val profileLevel = v3.g_2.d(format) ?: return 1
        var profile = profileLevel.first as Int
        if ("video/dolby-vision" == format.m) {
            if ("video/avc" == c.b) profile = 8
            else if ("video/hevc" == c.b) profile = 2
        }
        // When c.f is false, any profile other than 42 returns 1 without consulting the codec's
        // list.
        if (!c.f && profile != 42) return 1
        var profiles = real?.profileLevels ?: emptyArray()
        // A vp9 codec with no reported levels gets one entry with profile 1 and a level from its
        // upper bitrate. For example, 50,000,000 passes 30,000,000 but not 60,000,000, giving
        // level 128; a missing bound reads as 0 and gives level 1.
        if (x_2.a <= 23 && "video/x-vnd.on2.vp9" == c.b && profiles.isEmpty()) {
            val w = real?.videoCapabilities?.bitrateRange?.upper ?: 0
            val lvl = when {
                w >= 180_000_000 -> 1024
                w >= 120_000_000 -> 512
                w >= 60_000_000 -> 256
                w >= 30_000_000 -> 128
                w >= 18_000_000 -> 64
                w >= 12_000_000 -> 32
                w >= 7_200_000 -> 16
                w >= 3_600_000 -> 8
                w >= 1_800_000 -> 4
                w >= 800_000 -> 2
                else -> 1
            }
            profiles = arrayOf(MediaCodecInfo.CodecProfileLevel().apply { this.profile = 1; level = lvl })
        }
        // Only the profile is compared. A match returns 1, but hevc profile 2 does so only when
        // x_2.b_3 is one of the two listed values; otherwise the scan continues.
        for (lvl in profiles) if (lvl.profile == profile) {
            if ("video/hevc" == c.b && 2 == profile) {
                if ("sailfish" != x_2.b_3 && "marlin" != x_2.b_3) return 1
            } else return 1
        }
        n3.b_2.v("MediaCodecInfo", "NoSupport [codec.profileLevel, ${format.j}, ${c.c}] [${c.a}, ${c.b}] [${x_2.e}]")
        return 0
    }

    override fun e(l: g5.l_2): m5.b_2 {
        val context = target as Context
        val n = l.d as String?
        val g = l.e as c0.l_2
        require(!n.isNullOrEmpty()) { "Must set a non-null database name to a configuration that uses the no backup directory." }
        return n5.f_2(context, n, g, true, true)
    }

    /**
     * For example, i = 2,500,000 with e = 30 gives 75 before x_2.h applies the bounds 0 and j - 1.
     */
    override fun f(i: Long): Long { return x_2.h(i * (target as z3.q_2).e / 1_000_000L, 0, target.j - 1) }

    fun removeFirstMatch() {
        val key = target as Function2<*, *, *>
        synchronized(n_2.b) {
            var removed = false
            // Drops only the first element equal to target and keeps later duplicates; with no
            // match the list is copied unchanged.
            n_2.g = (n_2.g as Iterable<*>).filter { if (!removed && it == key) { removed = true; false } else true }
        }
    }

    fun notifyValue(x: Any?) {
        ((target as d1_2).value as Function1<Any?, Any?>).invoke(x)
    }

    constructor(source: t3.a_2, format: k3.l0_2) : this(10, format)
}
