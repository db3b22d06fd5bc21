package io.oblevik.studio.domain.matrix

/**
 * One matrix row: input values, then output values. [id] is 0 for a row not yet stored.
 */
data class MatrixEntry(
    val id: Int,
    val values: List<String>,
)
