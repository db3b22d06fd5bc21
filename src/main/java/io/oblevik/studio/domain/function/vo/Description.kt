/*
 * Wraps a function's description text as its own value type.
 */
package io.oblevik.studio.domain.function.vo

data class Description(val description: String)
