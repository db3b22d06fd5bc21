/*
 * Kinds of element a search can be limited to.
 */
package io.oblevik.studio.domain.search

enum class SearchTargetType {
    FUNCTION,
    DECISION_TABLE,
    FLOW
}
