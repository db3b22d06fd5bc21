/*
 * Wraps an argument's runtime type name, which is kept private and read through unwrap.
 */
package io.oblevik.studio.domain.test.vo

/**
 * Wraps the runtime type name of an argument, e.g. "string" or "number".
 */
data class Type(private val name: String) {
    fun unwrap(): String = name
}
