/*
 * Lists how a change to an attribute default spreads to stored values, and gives their names as a
 * set.
 */
package io.oblevik.studio.domain.hdomain

/**
 * What happens to the values stored on elements when an attribute's default value changes.
 */
enum class DomainAttributeValueAction {
    NO_CHANGES,
    OVERRIDE_DEFAULTS,
    OVERRIDE_ALL,
    ;

    companion object {
        /**
         * Computed once, when the companion object is initialised.
         */
        val domainDefaultValueActions: Set<String> = entries.map { it.name }.toSet()
    }
}
