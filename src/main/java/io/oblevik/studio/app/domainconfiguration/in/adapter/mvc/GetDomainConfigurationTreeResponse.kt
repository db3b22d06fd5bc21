/*
 * Converts a domain configuration tree into a response of nested Node values that copy each domain
 * node's fields one to one. The factory maps the tree's top-level nodes, and the two map overloads
 * call each other to walk the hierarchy depth first, so the response keeps the source tree's shape
 * and child order.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNodeType

data class GetDomainConfigurationTreeResponse(val nodes: List<Node>) {

    companion object {
        fun from(tree: DomainConfigurationTree) = GetDomainConfigurationTreeResponse(Node.map(tree.nodes))
    }

    data class Node(
        val code: String,
        val name: String,
        val collectionCode: String,
        val type: DomainConfigurationTreeNodeType,
        val fullPath: String,
        val visible: Boolean,
        val children: List<Node>,
    ) {
        companion object {
            fun map(node: DomainConfigurationTreeNode): Node =
                Node(
                    code = node.code,
                    name = node.name,
                    collectionCode = node.collectionCode,
                    type = node.type,
                    fullPath = node.fullPath,
                    visible = node.visible,
                    children = map(node.children),
                )

            /**
             * Recursion stops at nodes with an empty child list, since mapping an empty list gives
             * an empty list.
             */
            fun map(nodes: List<DomainConfigurationTreeNode>): List<Node> =
                nodes.map { map(it) }
        }
    }
}
