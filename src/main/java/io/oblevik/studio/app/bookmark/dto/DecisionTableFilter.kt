/*
 * Picks a decision table by code, narrowed by an ordered list of level values.
 */
package io.oblevik.studio.app.bookmark.dto

class DecisionTableFilter(val code: String, val levelValues: List<LevelValue> = listOf()) {

    data class LevelValue(val value: String, val code: String)
}
