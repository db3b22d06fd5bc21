/*
 * Wraps the FunctionDataType declared for a function argument.
 */
package io.oblevik.studio.domain.function.vo

data class ArgumentType(val type: FunctionDataType)
