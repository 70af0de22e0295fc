/*
 * Ties a category to its items; size is the sum of the item sizes, recomputed on each access and 0
 * when empty.
 */
package io.evlenex.care.core

data class Group(val category: Category, val items: List<Item>) { val size get() = items.sumOf { it.size } }
