package io.evlenex.care.core

/**
 * 감점 요인 하나 — 식별자, 감점, 표시 문구.
 */
data class Factor(
    val id: String,
    val penalty: Int,
    val text: Text,
)
