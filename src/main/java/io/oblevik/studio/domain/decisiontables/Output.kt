/*
 * A table's output levels together with the sorts applied to its results.
 */
package io.oblevik.studio.domain.decisiontables

data class Output(
    val levels: List<OutputLevel>,
    val sorts: List<Sort>,
)
