/*
 * Sources for the left or right side of a flow condition.
 */
package io.oblevik.studio.domain.flow

/**
 * How one side of a condition is read: a flow argument or variable named by the input value, or
 * the input value itself.
 */
enum class ConditionInputType {
    ARGUMENT,
    VARIABLE,
    CONSTANT,
}
