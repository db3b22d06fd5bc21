/*
 * Types a condition's sides are compared as; unlike Type, it has no local date kinds.
 */
package io.oblevik.studio.domain.flow

/**
 * The data type both sides of a condition are compared as.
 */
enum class ConditionType {
    STRING,
    INTEGER,
    NUMBER,
    BOOLEAN,
    DATE,
    DATETIME,
}
