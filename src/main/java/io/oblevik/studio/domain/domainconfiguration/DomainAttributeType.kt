/*
 * Marks an element attribute as either inherited from its type or added to the element itself.
 */
package io.oblevik.studio.domain.domainconfiguration

/**
 * Whether an attribute comes from the element's domain type or was added to the element itself.
 */
enum class DomainAttributeType {
    STATIC,
    DYNAMIC,
}
