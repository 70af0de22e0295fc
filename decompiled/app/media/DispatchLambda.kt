/*
 * Bundles up to three captured values and a kind into one Function1. invoke switches on kind and
 * casts owner, state and callback to whatever that branch needs, so the constructor arguments must
 * suit the kind, or a ClassCastException follows. The branches cover handler registration,
 * scrolling, placement during layout, drag-and-drop hit testing, text value updates, highlight
 * drawing and focus-search filtering. The secondary constructors fix kinds 7 and 12.
 */
package app.media

import a1.o_2
import a1.q_2

import android.view.DragEvent

import androidx.lifecycle.t_2

import b.d0_2

import d8.f0_2
import d8.f1_2

import e0.a2_2
import e0.c2_2
import e0.s3_2

import f0.s_2

import f2.v_2

import h0.d1_2
import h0.i0_2

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.w_2
import kotlin.math.abs

import o1.k0_2
import o1.o0_2
import o1.p0_2

import q.i1_2
import q.k1_2
import q.m0_2

import q1.p1_2
import q1.q1_2

import t.p_2

import y.m1_2
import y.r0_2

import y0.r_2

import z1.b0_2
import z1.e0_2
import z1.h0_2

// Holds one small callback; kind selects which one invoke runs.
class DispatchLambda(
    val owner: Any?,
    val state: Any?,
    val callback: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * zOrderChanged is not stored; stableNodes becomes callback.
     */
    constructor(list: ArrayList<*>, p2: p_2?, zOrderChanged: Boolean, stableNodes: d1_2) : this(list, p2, stableNodes, 7)
    constructor(start: r_2, focusOwner: androidx.compose.ui.focus.b_2, filter: Function1<Any?, Any?>) : this(start, focusOwner, filter, 12)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(v: Any?): Any? = when (kind) {
        // Registers the handler through owner against state and returns a kind-1 disposer wrapping
        // the same handler.
        0 -> {
            val scope = v as i0_2
            val handler = callback as BackCallback
            (owner as d0_2).a(state as t_2, handler)
            CallbackDisposer(1, handler)
        }
        1 -> {
            val value = (v as Number).toFloat()
            val animationState = state as s3_2
            f0_2.q(owner as i8.e_2, null, c2_2(animationState, value, null), 3)
                .H(a2_2(animationState, callback as Function0<Any?>, 1))
            Unit
        }
        2 -> {
            val c = v as o0_2
            val t = state as s_2
            // One of two offset sources is chosen by owner.p(). The offset is applied only on the
            // axis matching t.w, and the other coordinate stays 0.
            val mainAxisOffset = if ((owner as k0_2).p()) {
                t.u.d().d(t.u.h.value)
            } else {
                t.u.f()
            }
            val x2 = if (t.w == m0_2.Horizontal) mainAxisOffset else 0f
            val y2 = if (t.w == m0_2.Vertical) mainAxisOffset else 0f
            o0_2.d(c, callback as p0_2, c8.j_2.E(x2), c8.j_2.E(y2))
            Unit
        }
        3 -> {
            val offset = (v as Number).toFloat()
            val i = owner as q.i_2
            // The sign flips the offset into scroll direction and is reapplied afterwards, so the
            // comparison stays in the caller's units. For example, offset 10 with only 4 consumed
            // cancels state.
            val sign = if (i.w) 1f else -1f
            val offset2 = sign * offset
            val v2 = i.v
            val scroll = callback as i1_2
            val delta = v2.d(v2.g(offset2))
            val scrollState = scroll.a
            val consumedScroll = v2.f(v2.d(k1_2.a(scrollState, scrollState.h, delta, 1)))
            val notConsumed = consumedScroll * sign
            if (abs(notConsumed) < abs(offset)) {
                val msg = "Scroll animation cancelled because scroll was not consumed ($notConsumed" + " < $offset" + ")"
                val e = CancellationException(msg)
                e.initCause(null)
                (state as f1_2).c(e)
            }
            Unit
        }
        4 -> definePreCompositionLocal(v as i0_2, callback as q0.f_2, owner as q0.h_2, state)
        5 -> {
            val c = v as o0_2
            val placeable = state as p0_2
            val density = callback as k0_2
            val offset = owner as s.i0_2
            // offset.y picks o0_2.f or o0_2.d; both get u and v converted through density.O.
            if (offset.y) {
                o0_2.f(c, placeable, density.O(offset.u), density.O(offset.v))
            } else {
                o0_2.d(c, placeable, density.O(offset.u), density.O(offset.v))
            }
            Unit
        }
        6 -> {
            val c = v as o0_2
            val measure = state as k0_2
            val padding = callback as s.k0_2
            // x comes from padding resolved for the layout direction, and y from padding.u.b_3.
            o0_2.d(c, owner as p0_2, measure.O(padding.u.a(measure.layoutDirection)), measure.O(padding.u.b_3))
            Unit
        }
        7 -> {
            val c = v as o0_2
            val last = state as p_2?
            for (q in owner as ArrayList<*>) if (q !== last) (q as p_2).b(c)
            last?.b(c)
            (callback as d1_2).value
            Unit
        }
        8 -> {
            val node = v as q1_2
            val dropTarget = node as w0.d_2
            // Only targets registered with the drag-and-drop manager are tested. The first one
            // containing the event point is stored in owner.h, and traversal stops.
            if (((q1.g_2.u(state as w0.d_2) as r1.t_2).dragAndDropManager as r1.i1_2).b.contains(dropTarget)) {
                val event = (callback as p6.a_2).h as DragEvent
                if (c6.f_2.c(dropTarget, u8.d_2.d(event.x, event.y))) {
                    (owner as w_2).h = node
                    p1_2.CancelTraversal
                } else p1_2.ContinueTraversal
            } else p1_2.ContinueTraversal
        }
        9 -> {
            val value = v as v_2
            (state as d1_2).value = value
            val text = callback as d1_2
            // The old text is compared before overwriting, so owner is called only on a real
            // change; state always receives the new value.
            val unchanged = (text.value as String?) == value.a.h
            text.value = value.a.h
            if (!unchanged) {
                (owner as Function1<Any?, Any?>).invoke(value.a.h)
            }
            Unit
        }
        10 -> {
            val cs = v as c1.d_2
            val manager = owner as r0_2
            val layoutResult: m1_2? = manager.d()
            // Without a layout result nothing is drawn.
            if (layoutResult != null) {
                val selection = (state as v_2).b_3
                val offsetMapping = callback as f2.p_2
                val canvas: o_2 = cs.B().K()
                val primaryRange = (manager.x.value as h0_2).a
                val secondaryRange = (manager.y_3.value as h0_2).a
                val textLayout = layoutResult.a
                val layoutInput: e0_2 = textLayout.a
                val paragraph = textLayout.b_3
                val paint = manager.v
                val highlightColor = manager.w
                // At most one highlight is drawn: the primary range first, else the secondary
                // range, else the selection. Ranges where h0_2.b holds are skipped, and equal
                // mapped ends draw nothing.
                if (!h0_2.b(primaryRange)) {
                    paint.n(highlightColor)
                    val start = offsetMapping.b(h0_2.e(primaryRange))
                    val end = offsetMapping.b(h0_2.d(primaryRange))
                    if (start != end) canvas.b(textLayout.j(start, end), paint)
                } else if (!h0_2.b(secondaryRange)) {
                    val colorValue = layoutInput.b_3.b()
                    var color: q_2? = q_2(colorValue)
                    // 16 marks an unspecified colour
                    if (colorValue == 16L) color = null
                    val baseColor = color?.a ?: q_2.b
                    // The base colour's q_2.d component is scaled by 0.2; for example, 1.0 becomes
                    // 0.2.
                    paint.n(q_2.b(q_2.d(baseColor) * 0.2f, baseColor))
                    val start = offsetMapping.b(h0_2.e(secondaryRange))
                    val end = offsetMapping.b(h0_2.d(secondaryRange))
                    if (start != end) canvas.b(textLayout.j(start, end), paint)
                } else if (!h0_2.b(selection)) {
                    paint.n(highlightColor)
                    val start = offsetMapping.b(h0_2.e(selection))
                    val end = offsetMapping.b(h0_2.d(selection))
                    if (start != end) canvas.b(textLayout.j(start, end), paint)
                }
                val size = textLayout.c
                // size packs width into the high 32 bits and height into the low 32; width 100
                // with height 20 is (100 shl 32) or 20.
                val width = (size shr 32).toInt().toFloat()
                // clip only when the text overflows its bounds and overflow is not visible
                val clip = (width < paragraph.d || paragraph.c || (size and 0xffffffffL).toInt() < paragraph.e) && layoutInput.f != 3
                // canvas.l() here is paired with canvas.k() in the finally block, so it is undone
                // even if drawing throws.
                if (clip) {
                    val bounds = z1.k0_2.a(0L, z0.g_2.a((size shr 32).toInt(), (size and 0xffffffffL).toInt()))
                    canvas.l()
                    o_2.f(canvas, bounds)
                }
                val spanStyle: b0_2 = layoutInput.b_3.a
                val decoration = spanStyle.m ?: k2.h_2.b
                val foreground = spanStyle.a
                val shadow = spanStyle.n ?: a1.k0_2.d
                val drawStyle = spanStyle.o ?: c1.f_2.b
                try {
                    // For a brush, the alpha comes from c(), except for the k2.j_2.a instance,
                    // which uses 1.0. Without a brush, a solid colour is drawn.
                    val brush = foreground.b()
                    if (brush != null) {
                        z1.l_2.h(paragraph, canvas, brush, if (foreground !== k2.j_2.a) foreground.c() else 1.0f, shadow, decoration, drawStyle)
                    } else {
                        z1.l_2.g(paragraph, canvas, if (foreground !== k2.j_2.a) foreground.a() else q_2.b, shadow, decoration, drawStyle)
                    }
                } finally {
                    if (clip) canvas.k()
                }
            }
            Unit
        }
        11 -> {
            val processor = owner as c6.l_2
            val cvt = state as Function1<Any?, Any?>
            val w = callback as w_2
            val session = w.h as f2.b0_2?
            val newValue = processor.j(v as List<*>)
            session?.a(null, newValue)
            cvt.invoke(newValue)
            Unit
        }
        else -> {
            val destination = v as r_2
            // This branch returns false at the start node and throws at the root; otherwise the
            // filter decides.
            if (destination == (owner as r_2)) false
            else if (destination == (state as androidx.compose.ui.focus.b_2).f) {
                throw IllegalStateException("Focus search landed at the root.")
            } else {
                (callback as Function1<Any?, Any?>).invoke(destination) as Boolean
            }
        }
    }
}

/**
 * A key already in registry.b fails require. Removing the key from registry.a first keeps each key
 * in only one map.
 */
private fun definePreCompositionLocal(scope: i0_2, entry: q0.f_2, registry: q0.h_2, state: Any?): q0.g_2 {
    require(state !in registry.b) { "Key $state was used multiple times " }
    registry.a.remove(state)
    registry.b[state] = entry
    return q0.g_2(entry, registry, state)
}
