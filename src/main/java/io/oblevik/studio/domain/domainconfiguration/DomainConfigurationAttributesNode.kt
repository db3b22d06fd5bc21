package io.oblevik.studio.domain.domainconfiguration

/**
 * One node of the attribute tree with the attributes reachable at it.
 */
data class DomainConfigurationAttributesNode(
    val node: String,
    val attributes: List<DomainConfigurationAttribute>,
    val children: List<DomainConfigurationAttributesNode>,
)
