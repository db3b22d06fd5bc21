/*
 * Lists the five kinds of attribute value: one literal and four element references.
 */
package io.oblevik.studio.domain.hdomain

/**
 * How an attribute value is read: LITERAL is the value itself, the others name an element of that
 * kind by its code.
 */
enum class DomainAttributeValueType {
    LITERAL,
    PARAMETER,
    FUNCTION,
    UTIL_FUNCTION,
    FLOW,
}
