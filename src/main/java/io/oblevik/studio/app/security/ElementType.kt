/*
 * Four element kinds: functions, decision tables, domains and flows.
 */
package io.oblevik.studio.app.security

enum class ElementType {
    FUNCTION,
    DECISION_TABLE,
    DOMAIN,
    FLOW
}
