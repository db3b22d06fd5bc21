/*
 * Sources an action argument's value can come from.
 */
package io.oblevik.studio.domain.flow

/**
 * Where an action argument's value comes from: a flow argument or variable named by the value, or
 * the value itself.
 */
enum class SourceType {
    ARGUMENT,
    VARIABLE,
    CONSTANT,
}
