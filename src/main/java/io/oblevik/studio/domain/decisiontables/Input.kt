/*
 * Wraps a table's input levels, which levels() places before the output levels.
 */
package io.oblevik.studio.domain.decisiontables

data class Input(
    val levels: List<InputLevel>,
)
