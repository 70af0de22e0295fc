/*
 * Builds a rule pack from JSON and turns findings into a score and a grade. Parse keeps only the
 * rules whose platforms list includes the requested platform, but it keeps every factor and grade.
 * Score subtracts the penalties of the active factors and the weights of failed findings from 100.
 * Grade then maps that score to a band.
 */
package io.evlenex.care.core

import org.json.JSONArray
import org.json.JSONObject

/** Rules, score factors and grades parsed from a JSON rule pack. */
class RulePack(
    val rules: List<Rule>,
    val factors: List<Factor>,
    val grades: List<Grade>,
) {
    /**
     * Throws NoSuchElementException when no rule has this id.
     */
    fun rule(id: String): Rule = rules.first { it.id == id }

    /**
     * With grade mins 90, 70 and 0, a value of 75 yields the 70 grade. It throws if the value is
     * below every min.
     */
    fun grade(value: Int?): Grade? =
        value?.let { v -> grades.sortedByDescending { it.min }.first { v >= it.min } }

    // Null when no non-ignored finding has been run yet.
    fun score(findings: List<Finding>, activeFactors: Set<String>): Int? {
        val active = findings.filter { !it.ignored }
        if (active.isEmpty() || active.all { it.status == Status.NOT_RUN }) return null
        // Example: a 10-point factor plus two failures weighing 5 and 20 gives a penalty of 35, so
        // the score is 65.
        val penalty = factors.filter { activeFactors.contains(it.id) }.sumOf { it.penalty } +
            active.filter { it.status == Status.FAIL }.sumOf { it.rule.severity.weight }
        // Clamped so penalties above 100 give 0, never a negative score.
        return maxOf(0, 100 - penalty)
    }

    companion object {
        fun parse(json: String, platform: String = "android"): RulePack {
            val root = JSONObject(json)
            // A missing key throws JSONException, and an unknown severity name makes valueOf
            // throw. An empty action string becomes null.
            val rules = root.getJSONArray("rules").toList()
                .filter { o ->
                    val arr = o.getJSONArray("platforms")
                    (0 until arr.length()).any { arr.getString(it) == platform }                }
                .map { o ->
                    Rule(
                        id = o.getString("id"),
                        severity = Severity.valueOf(o.getString("severity").uppercase()),
                        title = o.getJSONObject("title").text(),
                        titleFail = o.getJSONObject("titleFail").text(),
                        why = o.getJSONObject("why").text(),
                        fix = o.getJSONObject("fix").text(),
                        action = o.getJSONObject("action").optString(platform).ifEmpty { null },
                    )
                }
            val factors = root.getJSONArray("factors").toList().map {
                Factor(it.getString("id"), it.getInt("penalty"), it.text())
            }
            val grades = root.getJSONArray("grades").toList().map {
                Grade(it.getInt("min"), it.getString("id"), it.text())
            }
            return RulePack(rules, factors, grades)
        }

        /**
         * Factors and grades carry en and ko at their own top level, while rules nest them under
         * named objects.
         */
        private fun JSONObject.text() = Text(getString("en"), getString("ko"))

        private fun JSONArray.toList(): List<JSONObject> =
            (0 until length()).map { getJSONObject(it) }
    }
}
