package io.oblevik.studio.domain.hdomain

/**
 * All domain types of one profile.
 */
data class DomainDefinition(val types: List<DomainType>)
