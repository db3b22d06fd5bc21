package io.oblevik.studio.domain.flow

/**
 * A returned variable is part of the flow's result.
 */
data class Variable(
    val name: String,
    val value: Any?,
    val type: String,
    val returned: Boolean,
)
