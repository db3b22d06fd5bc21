/*
 * Searchable parts of a decision table, reported under their constant names.
 */
package io.oblevik.studio.domain.search

enum class DecisionTableElement : SearchResult.SearchElement {
    DECISION_TABLE_CODE,
    DECISION_TABLE_DESCRIPTION,
    DECISION_TABLE_TAG,
    DECISION_TABLE_LEVEL_VALUE_SOURCE;

    override fun elementName(): String = name
}
