package io.oblevik.studio.domain.dictionary

/**
 * A dictionary as a level type: its code and the values of its single output level.
 */
data class UserDefinedType(
    val code: String,
    val values: Set<String>,
)
