package io.oblevik.studio.domain.flow

/**
 * A node holds either an action or a link. defaultNextNode and the link's target are node ids.
 */
data class Node(
    val id: String,
    val action: Action?,
    val link: Link?,
    val defaultNextNode: String?,
    val position: NodePosition,
)
