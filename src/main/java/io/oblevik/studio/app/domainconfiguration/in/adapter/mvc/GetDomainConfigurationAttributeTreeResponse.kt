/*
 * Turns a list of domain attribute tree nodes into a response with the same tree shape. The
 * companion entry point passes the list to TreeNode.map. That function's list and single-node
 * overloads call each other, copying each node's attributes field by field and rebuilding its
 * children the same way.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.domain.domainconfiguration.DomainAttributeType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode

data class GetDomainConfigurationAttributeTreeResponse(val nodes: List<TreeNode>) {

    companion object {
        fun from(nodes: List<DomainConfigurationAttributesNode>) =
            GetDomainConfigurationAttributeTreeResponse(TreeNode.map(nodes))
    }

    data class TreeNode(val node: String, val attributes: List<Attribute>, val children: List<TreeNode>) {
        companion object {

            fun map(nodes: List<DomainConfigurationAttributesNode>): List<TreeNode> = nodes.map { map(it) }

            fun map(node: DomainConfigurationAttributesNode): TreeNode {
                val attributes = node.attributes.map { Attribute(it.fullPath, it.code, it.value, it.name, it.type) }
                // Recursion stops at nodes whose children list is empty, since mapping an empty
                // list yields an empty list.
                val children = map(node.children)
                return TreeNode(node.node, attributes, children)
            }
        }
    }

    data class Attribute(
        val fullPath: String,
        val code: String,
        val value: String?,
        val name: String,
        val type: DomainAttributeType,
    )
}
