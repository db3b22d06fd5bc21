/*
 * Kinds of element whose usages can be looked up.
 */
package io.oblevik.studio.domain.search

enum class FindUsagesTarget {
    FUNCTION,
    DECISION_TABLE,
    FLOW
}
