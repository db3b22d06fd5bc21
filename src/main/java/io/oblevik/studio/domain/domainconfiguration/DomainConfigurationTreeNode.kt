package io.oblevik.studio.domain.domainconfiguration

/**
 * A collection or element of the tree. fullPath is the node's domain path, e.g.
 * "/policies[P1]/risks".
 */
data class DomainConfigurationTreeNode(
    val id: Int,
    val code: String,
    val name: String,
    val collectionCode: String,
    val type: DomainConfigurationTreeNodeType,
    val fullPath: String,
    val visible: Boolean,
    val children: List<DomainConfigurationTreeNode>,
)
