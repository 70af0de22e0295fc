/*
 * Orders groups by size, largest first, because b is compared before a.
 */
package io.evlenex.care.ui

import io.evlenex.care.core.Group

fun GroupSizeComparator(): Comparator<Group> =
    Comparator<Group> { a, b -> compareValues(b.size, a.size) }
