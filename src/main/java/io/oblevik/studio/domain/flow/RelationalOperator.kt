/*
 * Comparison operators between the two sides of a flow condition.
 */
package io.oblevik.studio.domain.flow

enum class RelationalOperator {
    EQUAL,
    NOT_EQUAL,
    GREATER,
    GREATER_OR_EQUAL,
    LESS,
    LESS_OR_EQUAL,
}
