/*
 * Bundles many unrelated two-argument callbacks into one class: the integer h picks a branch in
 * invoke, and i holds the single captured object that branch casts and uses. The pair (h, i) must
 * match, because a mismatch fails with ClassCastException at the branch's first cast. Branches
 * cover text searching, anchor maps built from a measured size, feeding changed-state sets into
 * pending work, a parent check for flow emission, list saving and rectangle comparison, while many
 * simply forward a composer to i. Apart from h and i, no state is kept here.
 */
package c8

import android.graphics.RectF
import c0.t0_2
import d8.f0_2
import d8.f1_2
import d8.u_2
import e0.b2_2
import e0.s1
import e0.s3_2
import e0.t3_2
import e0.v0_2
import f0.z_2
import h0.w1_2
import h0.z1_2
import h8.w_2
import i8.s_2
import java.util.ArrayList
import java.util.LinkedHashMap
import k.a0_2
import n.i0_2
import o2.t_2
import q.a1_2
import q.b1_2
import q.c1_2
import q1.e0_2
import q1.h0_2
import q1.i1_2
import r0.v_2
import r1.d1_2
import y.o0_2
import y.o1_2
import y.z0_2
import kotlin.jvm.internal.Lambda

/**
 * Any h outside 0 to 22 falls to the final rectangle branch, which needs i to be a t3.b_2.
 */
class q_2(
    @JvmField val h: Int,
    @JvmField val i: Any?
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {

    /**
     * The first argument is dropped, so only kind and captured decide behaviour.
     */
    constructor(ignored: Int, kind: Int, captured: Any?) : this(kind, captured)
    /**
     * Wraps another two-argument function under kind 11, which calls it and then validates the
     * list it returns.
     */
    constructor(block: Function2<Any?, Any?, Any?>) : this(11, block as Lambda<*>)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (h) {
        // A negative index from i_2.h0 yields null; a non-negative one is paired with a fixed
        // length of 1.
        0 -> { val text = p1 as CharSequence; val start = (p2 as Number).toInt(); val index = i_2.h0(text, i as CharArray, start, false); if (index < 0) null else Pair(index, 1) }
        1 -> {
            val text = p1 as CharSequence
            val start = (p2 as Number).toInt()
            val needles = i as List<String>
            // A single needle takes the i_2.g0 path. With several needles, each position is tried
            // in turn and the needles are compared in list order, so the first listed needle wins
            // when two match at the same index.
            val hit: Pair<Int, String>? = if (needles.size == 1) {
                val needle = needles.single()
                val index = i_2.g0(text, needle, start, 4)
                if (index < 0) null else Pair(index, needle)
            } else {
                // A negative start is clamped to 0, and the range end is text.length inclusive, so
                // the last position tried is one past the final character.
                val startIndex = if (start < 0) 0 else start
                var found: Pair<Int, String>? = null
                val progression: IntProgression = IntRange(startIndex, text.length)
                val end = progression.last
                val step = progression.step
                // An IntRange always has step 1, so this only checks that the range is non-empty;
                // for example, start 5 on a 3-char text skips the loop and returns null.
                if ((step > 0 && startIndex <= end) || (step < 0 && end <= startIndex)) {
                    var index = startIndex
                    outer@ while (true) {
                        var matched: String? = null
                        for (candidate in needles) {
                            // String inputs use p_2.T and other CharSequence inputs use i_2.o0,
                            // both given candidate.length characters from offset 0 and the same
                            // false flag.
                            val ok = if (text is String) p_2.T(candidate, 0, text, index, candidate.length, false) else i_2.o0(candidate, 0, text, index, candidate.length, false)
                            if (ok) { matched = candidate; break }
                        }
                        if (matched != null) { found = Pair(index, matched); break@outer }
                        if (index == end) break
                        index += step
                    }
                }
                found
            }
            // Converts the matched string to its length; for example, needle "ab" found at 4
            // yields (4, 2).
            hit?.let { Pair(it.first, it.second.length) }
        }
        // p2 is cast only to check that it is a Number; its value is ignored and h0.d_2.V(1) is
        // passed instead. Branches 7, 8, 9, 15, 16, 20 and 22 follow the same shape with a
        // different target.
        2 -> { val composer = p1 as h0.m_2; (p2 as Number).toInt(); (i as s1).a(composer, h0.d_2.V(1)); Unit }
        3 -> {
            val previousAnchor = (p1 as l2.j_2).a
            val totalDelta = (p2 as l2.a_2).a
            val initialAnchor = i as s3_2
            // current.i becomes the Hidden position, and the low 32 bits of current.j give the
            // visible extent.
            val current = v0_2(l2.a_2.g(totalDelta), previousAnchor, initialAnchor)
            val newAnchors = LinkedHashMap<t3_2, Float>()
            val hiddenY = current.i
            newAnchors[t3_2.Hidden] = hiddenY
            val visible = (current.j and 0xFFFFFFFFL).toInt()
            // Example: hiddenY 1000 and visible 800 give Hidden 1000, PartiallyExpanded 500 (since
            // 800 > 500) and Expanded 200; visible 400 would skip PartiallyExpanded.
            if (visible.toFloat() > hiddenY / 2) newAnchors[t3_2.PartiallyExpanded] = hiddenY / 2
            // Expanded is added only when visible is non-zero, and it is clamped at 0 when visible
            // exceeds hiddenY.
            if ((current.j and 0xFFFFFFFFL).toInt() != 0) newAnchors[t3_2.Expanded] = maxOf(0f, hiddenY - visible)
            val result = z_2(newAnchors)
            // Ordinal 0 stays Hidden. Ordinals 1 and 2 fall back from PartiallyExpanded to
            // Expanded to Hidden according to which keys were just added, so the target is always
            // a key of newAnchors.
            val target = when ((initialAnchor.a.h.value as t3_2).ordinal) {
                0 -> t3_2.Hidden
                1, 2 -> if (newAnchors.containsKey(t3_2.PartiallyExpanded)) t3_2.PartiallyExpanded else if (newAnchors.containsKey(t3_2.Expanded)) t3_2.Expanded else t3_2.Hidden
                else -> throw u_2()
            }
            Pair(result, target)
        }
        4 -> {
            val modified = p1 as Set<Any?>
            p2 as r0.g_2
            val snapshot = i as z1_2
            // The read of r and the writes to g happen under the lock snapshot.b, and the
            // continuation is resumed only after that lock is released.
            val toSchedule = synchronized(snapshot.b) {
                // When r is below Idle in w1_2 order, the modified set is ignored and nothing is
                // resumed.
                if ((snapshot.r.value as w1_2) >= w1_2.Idle) {
                    val changes: a0_2 = snapshot.g
                    // A j0.f_2 exposes its backing hash table, which is walked directly; any other
                    // Set is iterated normally with the same filter.
                    if (modified is j0.f_2) {
                        val scatter: a0_2 = modified.h
                        val elements = scatter.b
                        val metadata = scatter.a
                        // With a one-word metadata array, lastIndex is -1 and no group is scanned.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var group = 0
                            while (true) {
                                var word = metadata[group]
                                // skip groups whose slots are all empty or deleted
                                if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // count is 8 for every group before lastIndex and 7 for the
                                    // last one: at group == lastIndex, (0).inv() is -1, and -1
                                    // ushr 31 is 1.
                                    val count = 8 - ((group - lastIndex).inv() ushr 31)
                                    for (slot in 0 until count) {
                                        // A control byte below 128 marks a filled slot, and word
                                        // shifts right 8 bits per slot to bring the next byte
                                        // down.
                                        if ((word and 0xFFL) < 128L) {
                                            val element = elements[(group shl 3) + slot]
                                            // Elements of type v_2 are kept only when f(1) is
                                            // true; any other element is always added.
                                            if (element !is v_2 || element.f(1)) {
                                                changes.a(element)
                                            }
                                        }
                                        word = word shr 8
                                    }
                                    // Only the last group has a count of 7, so the scan ends after
                                    // it.
                                    if (count != 8) break
                                }
                                if (group == lastIndex) break
                                group++
                            }
                        }
                    } else {
                        for (element in modified) {
                            if (element is v_2 && !element.f(1)) continue
                            changes.a(element)
                        }
                    }
                    // The value returned by snapshot.t() is what gets resumed; if it is null,
                    // nothing is resumed.
                    snapshot.t()
                } else {
                    null
                }
            }
            if (toSchedule != null) (toSchedule as d8.k_2<Unit>).resumeWith(Result.success(Unit))
            Unit
        }
        5 -> {
            val changed = p1 as Set<Any?>
            p2 as r0.g_2
            // Uses the same table walk as branch 4, but it stops at the first qualifying element
            // and tests f(4) instead of f(1).
            val hasSnapshotChanges = if (changed is j0.f_2) run scan@{
                val scatter: a0_2 = changed.h
                val elements = scatter.b
                val metadata = scatter.a
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var word = metadata[group]
                        // skip groups whose slots are all empty or deleted
                        if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            val count = 8 - ((group - lastIndex).inv() ushr 31)
                            for (slot in 0 until count) {
                                if ((word and 0xFFL) < 128L) {
                                    val state = elements[(group shl 3) + slot]
                                    if (state !is v_2 || state.f(4)) return@scan true
                                }
                                word = word shr 8
                            }
                            if (count != 8) break
                        }
                        if (group == lastIndex) break
                        group++
                    }
                }
                false
            } else changed.any { state -> state !is v_2 || state.f(4) }
            // i.m receives the whole changed set, not only the elements that qualified.
            if (hasSnapshotChanges) (i as f8.e_2).m(changed)
            Unit
        }
        6 -> {
            val acc = (p1 as Number).toInt()
            val element = p2 as k7.g_2
            // Each context element is folded into acc: matches add 1, and Int.MIN_VALUE flags a
            // mismatch so that later acc + 1 steps keep the total negative.
            val key = element.getKey()
            val expected = (i as w_2).i.p(key)
            if (key === d8.z_2.i) {
                val parent = expected as f1_2?
                var current: f1_2? = element as f1_2
                var procRunning: f1_2? = null
                // Walks up from the emitting element, stopping at the expected parent or at the
                // first ancestor that is not an s_2; stopping anywhere other than the parent
                // raises the error below.
                while (current != null) {
                    if (current === parent || current !is s_2) { procRunning = current; break }
                    current = current.getParent()
                }
                if (procRunning !== parent) {
                    error("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $procRunning, expected child of $parent.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                }
                // A null parent adds nothing, so the count only grows when the expected element is
                // non-null.
                if (parent != null) acc + 1 else acc
            } else if (element !== expected) Int.MIN_VALUE else acc + 1
        }
        7 -> { val composer = p1 as h0.m_2; (p2 as Number).toInt(); (i as i0_2).a(composer, h0.d_2.V(1)); Unit }
        8 -> { val composer = p1 as h0.m_2; (p2 as Number).toInt(); (i as o2.o_2).a(composer, h0.d_2.V(1)); Unit }
        9 -> {
            val recomposer = p1 as h0.m_2
            (p2 as Number).toInt()
            (i as t_2).a(recomposer, h0.d_2.V(1))
            Unit
        }
        10 -> {
            val x = (p1 as Number).toFloat()
            val y = (p2 as Number).toFloat()
            val state = i as c1_2
            // Always reports true; x and y are only captured in a1_2 together with state and
            // handed to f0_2.q along with state.u0().
            f0_2.q(state.u0(), null, a1_2(state, x, y, null), 3)
            true
        }
        11 -> {
            val saver = p1 as q0.b_2
            // Each non-null item must pass the b check of saver.i, and a null saver.i lets every
            // item through. An empty list becomes null; otherwise a new ArrayList copy is
            // returned.
            val items = (i as Function2<Any?, Any?, Any?>).invoke(saver, p2) as List<Any?>
            items.forEach { item -> require(item == null || saver.i?.b(item) != false) { "item can't be saved" } }
            if (items.isEmpty()) null else ArrayList(items)
        }
        12 -> {
            val resolverRoot = p1 as a1.o_2
            val measureScope = p2 as d1.b_2
            val lookaheadNode = i as q1.a1_2
            val root: e0_2 = lookaheadNode.s
            // When root.F() is false, nothing is observed and J is set to true instead of false.
            if (root.F()) {
                val snapshotObserver: i1_2 = (h0_2.a(root) as r1.t_2).getSnapshotObserver()
                snapshotObserver.a(lookaheadNode, q1.f_2.k, b2_2(lookaheadNode, resolverRoot, measureScope, 7))
                lookaheadNode.J = false
            } else {
                lookaheadNode.J = true
            }
            Unit
        }
        13 -> {
            val changes = p1 as Set<Any?>
            p2 as r0.g_2
            val observer = i as r0.t_2
            // pending may hold null, a Set or a List, and the new changes are merged into whatever
            // is there through a compare-and-set loop.
            val pending = observer.b
            while (true) {
                val old = pending.get()
                val updated: Collection<Any?> = when (old) {
                    null -> changes
                    is Set<*> -> h7.n_2.S(arrayOf<Set<*>>(old, changes))
                    is List<*> -> h7.m_2.j0(old, i1.c_2.E(changes))
                    else -> {
                        h0.d_2.w("Unexpected notification")
                        throw NullPointerException()
                    }
                }
                // The compare-and-set is retried while pending still holds old; once another
                // thread has swapped it, the outer loop rebuilds updated from the new value.
                do {
                    if (pending.compareAndSet(old, updated)) {
                        // observer.a is invoked with a b1_2 only when r0.t_2.a(observer) returns
                        // true.
                        if (r0.t_2.a(observer)) {
                            (observer.a as Function1<Any?, Any?>).invoke(b1_2(8, observer))
                        }
                        return Unit
                    }
                } while (pending.get() === old)
            }
        }
        // Only the low two bits of p2 are checked: when they equal 2 and x() is true, L() is
        // called; otherwise i.a runs with 0.
        14 -> { p1 as h0.m_2; ((p2 as Number).toInt() and 3).let { bits -> if (bits == 2 && (p1 as h0.q_2).x()) (p1 as h0.q_2).L() else (i as r1.a_2).a(p1 as h0.m_2, 0) }; Unit }
        15 -> { val composer = p1 as h0.m_2; (p2 as Number).toInt(); (i as d1_2).a(composer, h0.d_2.V(1)); Unit }
        16 -> { p1 as h0.m_2; (p2 as Number).toInt(); s.n_2.a(i as t0.q_2, p1 as h0.m_2, h0.d_2.V(1)); Unit }
        // Only the low 32 bits of the packed size are used; for example, 0x0000006400000032 gives
        // 50.
        17 -> { val size = (p1 as l2.j_2).a; p2 as l2.k_2; l2.h_2(a.a_2.c(0, (i as t0.h_2).a(0, (size and 0xFFFFFFFFL).toInt()))) }
        18 -> { val size = (p1 as l2.j_2).a; val direction = p2 as l2.k_2; l2.h_2((i as t0.i_2).a(0L, size, direction)) }
        19 -> {
            val from = p1 as t0.q_2
            val to = p2 as t0.o_2
            val recomposer = i as h0.m_2
            // A t0.l_2 target is first built by invoking its c block with t0.n_2.a, the recomposer
            // and 0, then wrapped by t0.a_2.b; any other target is passed to from.d unchanged.
            from.d(if (to is t0.l_2) t0.a_2.b(recomposer, (to.c as Function3<Any?, Any?, Any?, Any?>).invoke(t0.n_2.a, recomposer, 0) as t0.q_2) else to)
        }
        20 -> { val composer = p1 as h0.m_2; (p2 as Number).toInt(); o0_2.g(i as t0_2, composer, h0.d_2.V(1)); Unit }
        21 -> { p1 as k1.u_2; val offset = (p2 as z0.c_2).a; (i as z0_2).e(offset); Unit }
        22 -> { val composer = p1 as h0.m_2; (p2 as Number).toInt(); (i as o1_2).a(composer, h0.d_2.V(1)); Unit }
        else -> {
            // Both rectangles are converted with a1.h0_2.w before comparing, and mode.h chooses
            // between f and the point test.
            val first = p1 as RectF
            val second = p2 as RectF
            val mode = i as t3.b_2
            val firstRect = a1.h0_2.w(first)
            val secondRect = a1.h0_2.w(second)
            when (mode.h) {
                23 -> firstRect.f(secondRect)
                else -> {
                    // the first rectangle's point must lie inside the second one
                    val point = firstRect.a()
                    // The bounds are half-open: a point on secondRect.a or secondRect.b_3 counts
                    // as inside, while one on secondRect.c or secondRect.d counts as outside.
                    z0.c_2.d(point) >= secondRect.a && z0.c_2.d(point) < secondRect.c &&
                        z0.c_2.e(point) >= secondRect.b_3 && z0.c_2.e(point) < secondRect.d
                }
            }
        }
    }
}
