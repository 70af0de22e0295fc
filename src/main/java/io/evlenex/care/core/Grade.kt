/*
 * Holds a grade's minimum, identifier and display text. Nothing here compares or selects grades.
 */
package io.evlenex.care.core

data class Grade(val min: Int, val id: String, val text: Text)
