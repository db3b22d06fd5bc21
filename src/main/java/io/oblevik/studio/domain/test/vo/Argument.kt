package io.oblevik.studio.domain.test.vo

/**
 * description is filled in after loading (from the context attribute definitions), hence var.
 */
data class Argument(
    val code: String,
    val type: Type,
    val value: String,
    var description: String? = null
)
