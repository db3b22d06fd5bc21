package io.oblevik.studio.domain.hdomain

/**
 * A type of domain element. Exactly one type of a profile is the root; components are the child
 * collections an element of this type holds.
 */
data class DomainType(
    val code: String,
    val name: String,
    val description: String?,
    val root: Boolean,
    val components: List<DomainComponent>,
    val attributes: List<DomainAttribute>,
)
