package io.oblevik.studio.domain.function.vo

/**
 * The source code of a function.
 */
data class Body(val body: String)
