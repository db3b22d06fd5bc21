/*
 * Kinds of work a flow action runs, which decide how Action.value is read.
 */
package io.oblevik.studio.domain.flow

enum class ActionType {
    DECISION_TABLE,
    FUNCTION,
    FLOW,
    DOMAIN,
    EXPRESSION,
}
