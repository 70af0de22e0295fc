/*
 * Pairs a rule with a status. The sentence uses the fail title only for FAIL, passing along count.
 */
package io.evlenex.care.core

data class Finding(val rule: Rule, val status: Status, val count: Int? = null, val ignored: Boolean = false) {
    val sentence: String
        get() = if (status == Status.FAIL) rule.titleFail.get(count) else rule.title.get(count)
}
