package io.oblevik.studio.domain.flow

/**
 * The flow graph: execution starts at startNodeId. A null argument list means no arguments were
 * given.
 */
data class FlowBody(
    val startNodeId: String,
    val arguments: List<Argument>?,
    val variables: List<Variable>,
    val nodes: List<Node>,
)
