package io.oblevik.studio.domain.domainconfiguration

/**
 * The element tree of one profile, from its top-level nodes down.
 */
data class DomainConfigurationTree(val nodes: List<DomainConfigurationTreeNode>)
