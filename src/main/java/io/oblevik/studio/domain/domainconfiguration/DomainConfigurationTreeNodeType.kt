package io.oblevik.studio.domain.domainconfiguration

/**
 * REFERENCE is an element shown in a collection other than the one it belongs to.
 */
enum class DomainConfigurationTreeNodeType {
    COLLECTION,
    ELEMENT,
    REFERENCE,
}
