/*
 * The searchable part of a decision table's matrix: its cell values.
 */
package io.oblevik.studio.domain.search

enum class DecisionTableMatrixElement : SearchResult.SearchElement {
    DECISION_TABLE_MATRIX_CELL_VALUE;

    override fun elementName(): String = name
}
