package io.oblevik.studio.domain.domainconfiguration

/**
 * A child collection of an element with the headers of the elements in it.
 */
data class DomainConfigurationCollection(
    val id: Int,
    val code: String,
    val name: String,
    val order: Int,
    val multiple: Boolean,
    val elements: List<DomainConfigurationCollectionElementHeader>,
)
