/*
 * Joins consecutive flow conditions through joinConditionOperator.
 */
package io.oblevik.studio.domain.flow

enum class LogicalOperator {
    AND,
    OR,
}
