/*
 * Wraps a code string, as used for a function argument's code.
 */
package io.oblevik.studio.domain.function.vo

data class Code(val code: String)
