package io.oblevik.studio.domain.function.vo

/**
 * A declared function argument. argumentClass is set only for class-typed arguments.
 */
data class Argument(
    val code: Code,
    val type: ArgumentType,
    val argumentClass: ArgumentClass?,
)
