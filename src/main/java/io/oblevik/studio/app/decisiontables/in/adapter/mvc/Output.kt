/*
 * Holds a decision table's output levels together with its output sorts in one value.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

data class Output(val levels: List<OutputLevel>, val sorts: List<Sort>)
