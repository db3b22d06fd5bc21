package io.oblevik.studio.domain.hdomain

/**
 * A child collection of a domain type, holding elements of the type typeCode.
 */
data class DomainComponent(
    val code: String,
    val name: String,
    val typeCode: String,
    val inTree: Boolean,
)
