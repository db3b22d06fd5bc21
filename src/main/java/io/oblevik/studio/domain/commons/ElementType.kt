/*
 * Element kinds: functions, decision tables, domain elements and flows.
 */
package io.oblevik.studio.domain.commons

/**
 * The kinds of workspace element. Callers match on it with `when` without `else`, so a new
 * constant must be handled there.
 */
enum class ElementType {
    FUNCTION,
    DECISION_TABLE,
    DOMAIN,
    FLOW,
}
