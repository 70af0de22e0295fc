/*
 * Orders values of many unrelated types, with kind picking both the cast and the rule, so an
 * instance must only compare elements its kind expects or compare throws ClassCastException. Kind
 * 12 builds fresh instances of kinds 14 and 15 to pick each list's maximum and to break ties.
 * Several kinds subtract ints, and kind 8 swaps its operands to sort in descending order.
 */
package app.sort

import h0.o0_2
import q1.e0_2
import java.util.Collections

/** Comparator whose ordering is chosen by [kind]. */
class MultiComparator(@JvmField val kind : Int) : Comparator<Any> {
    override fun compare(o1 : Any, o2 : Any) : Int {
        return when (kind) {
            // Orders by i minus h, ascending: (i=10, h=4) gives 6 and (i=5, h=3) gives 2, so the
            // result is 4 and the first element sorts after the second.
            0 -> {
                val first = o1 as g7.f_2
                val second = o2 as g7.f_2
                (first.i as Number).toInt() - (first.h as Number).toInt() -
                    ((second.i as Number).toInt() - (second.h as Number).toInt())
            }

            // Ascending by a.b of each element.
            1 -> {
                Integer.compare((o1 as b5.e_2).a.b, (o2 as b5.e_2).a.b)
            }

            2 -> {
                (o1 as b5.d_2).b.compareTo((o2 as b5.d_2).b)
            }

            3 -> {
                (o1 as o0_2).b.compareTo((o2 as o0_2).b)
            }

            4 -> {
                val i1 = o1 as n4.b_2
                val i2 = o2 as n4.b_2
                // Compares h, then i, then j through the chain started at y6.a0_2.a, with f()
                // giving the final result.
                y6.a0_2.a.b(i1.h, i2.h).b(i1.i, i2.i).a(i1.j, i2.j).f()
            }

            // Groups by D.r.E and orders ties by t(), both by natural ordering.
            5 -> {
                val first = o1 as e0_2
                val second = o2 as e0_2
                val firstOrder = first.D.r.E
                val secondOrder = second.D.r.E
                if (firstOrder == secondOrder) {
                    first.t().compareTo(second.t())
                } else {
                    firstOrder.compareTo(secondOrder)
                }
            }

            6 -> {
                val first = o1 as x1.l_2
                val second = o2 as x1.l_2
                // Missing values count as 0.
                val defaultValue : Any = 0.0f
                val key = x1.o_2.n
                val firstValue = first.d.h.get(key)
                // Values are compared as floats, so an Int 3 against a Float 2.5 compares 3.0 with
                // 2.5 and the first element sorts after.
                val firstIndex = ((firstValue ?: defaultValue) as Number).toFloat()
                val secondValue = second.d.h.get(key)
                firstIndex.compareTo(((secondValue ?: defaultValue) as Number).toFloat())
            }

            7 -> {
                // Shorter arrays first, then byte by byte.
                val first = o1 as ByteArray
                val second = o2 as ByteArray
                if (first.size == second.size) {
                    for (index in first.indices) {
                        if (first[index] != second[index]) {
                            // Bytes are signed: [1, -1] against [1, 2] returns -1 - 2 = -3, so the
                            // array holding -1 comes first.
                            return first[index] - second[index]
                        }
                    }
                    0
                } else {
                    first.size - second.size
                }
            }

            // Descending by i, since the operands are swapped: i=5 against i=3 gives 3 - 5 = -2,
            // so the 5 sorts first.
            8 -> {
                val first = o1 as k3.p_2
                (o2 as k3.p_2).i - first.i
            }

            9 -> {
                // -1 sorts before every other value.
                val first = o1 as Int
                val second = o2 as Int
                if (first == -1) {
                    if (second == -1) 0 else -1
                } else if (second == -1) {
                    1
                } else {
                    first - second
                }
            }

            10 -> {
                val first = o1 as List<*>
                val second = o2 as List<*>
                // Needs non-empty lists, since get(0) on an empty list throws; orders by m of each
                // list's first element.
                Integer.compare((first.get(0) as x3.e_2).m, (second.get(0) as x3.e_2).m)
            }

            11 -> {
                // Compares each list's largest element, found by x3.d_2's natural order, using c;
                // an empty list makes Collections.max throw NoSuchElementException.
                Collections.max(o1 as List<x3.d_2>).c(Collections.max(o2 as List<x3.d_2>))
            }

            12 -> {
                val first = o1 as List<x3.m_2>
                val second = o2 as List<x3.m_2>
                // Compares the maxima picked by kind 14 with x3.m_2.c, then the list sizes, then
                // the maxima picked by kind 15 using kind 15 again, ending with f().
                y6.y_2.g(x3.m_2.c(Collections.max(first, MultiComparator(14)),
                        Collections.max(second, MultiComparator(14)))).a(first.size, second.size)
                    .c(Collections.max(first, MultiComparator(15)),
                        Collections.max(second, MultiComparator(15)), MultiComparator(15)).f()
            }

            13 -> {
                val first = o1 as List<*>
                val second = o2 as List<*>
                (first.get(0) as x3.j_2).c(second.get(0) as x3.j_2)
            }

            14 -> {
                x3.m_2.c(o1 as x3.m_2, o2 as x3.m_2)
            }

            15 -> {
                val first = o1 as x3.m_2
                val second = o2 as x3.m_2
                // Only the first element's l and o flags choose between x3.n_2.j and its a() form,
                // and that one ordering is applied to r and then q of both elements.
                val ordering = if (first.l && first.o) x3.n_2.j else x3.n_2.j.a()
                y6.a0_2.a.c(first.r, second.r, ordering).c(first.q, second.q, ordering).f()
            }

            // Kind 16 sorts ascending by a through subtraction; every kind not listed above orders
            // by c.
            16 -> {
                (o1 as y3.m_2).a - (o2 as y3.m_2).a
            }

            else -> {
                (o1 as y3.m_2).c.compareTo((o2 as y3.m_2).c)
            }
        }
    }
}
