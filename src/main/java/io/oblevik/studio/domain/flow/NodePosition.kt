/*
 * The x and y coordinates of a flow node.
 */
package io.oblevik.studio.domain.flow

data class NodePosition(
    val x: Double,
    val y: Double,
)
