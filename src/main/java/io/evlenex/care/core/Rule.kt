/*
 * Immutable rule definition with localized texts and an optional platform action.
 */
package io.evlenex.care.core

data class Rule(
    val id: String,
    val severity: Severity,
    val title: Text,
    val titleFail: Text,
    val why: Text,
    val fix: Text,
    val action: String?,
)
