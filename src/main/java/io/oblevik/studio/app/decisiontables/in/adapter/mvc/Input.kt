/*
 * Wraps an ordered list of level definitions into one input.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

data class Input(
    val levels: List<InputLevel>,
)
