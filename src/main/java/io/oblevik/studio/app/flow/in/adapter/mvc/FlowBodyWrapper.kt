/*
 * Converts flow bodies between the stored form and the editor's graph, which has explicit start
 * and end nodes. There is one wrap per response type and one unwrap per request type. Each pair
 * repeats the same logic, so a change to one function must be made to its twin.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

/**
 * The editor's graph has a start node and an end node that a stored flow lacks. [wrap] adds them
 * to a body read from the store: a start node pointing at the flow's first node, and an end node
 * that every open end (a null next node or link target) points to; a flow without a body becomes
 * start -> end. [unwrap] takes a body from the editor back to the stored form: it drops both nodes,
 * turns the references to the end node back into nulls and starts at the node the start node
 * points to; start -> end alone (no arguments, no variables) is no body. So unwrap(wrap(body)) == body, and a flow read and
 * written back unchanged stays as it was. A body without the start node is taken as already in the
 * stored form.
 */
object FlowBodyWrapper {
    /**
     * Any node that carries either reserved id is removed by unwrap, even if it is a real flow
     * node.
     */
    const val START_NODE_ID = "start"
    const val END_NODE_ID = "end"

    fun wrap(body: GetFlowResponse.FlowBody?): GetFlowResponse.FlowBody? {
        // The result always starts at the start node and is never null. Arguments are taken as
        // they are, and null variables become an empty list.
        val wrapped = GetFlowResponse.FlowBody(
            START_NODE_ID, body?.arguments, body?.variables.orEmpty(), mutableListOf(),
        )
        // For example, a stored start of "a" gives start -> a, while a null body or null start
        // gives start -> end.
        wrapped.nodes += GetFlowResponse.Node(START_NODE_ID, body?.startNodeId ?: END_NODE_ID)
        // Only null next nodes and null link targets are redirected to the end node; references to
        // existing nodes keep their ids.
        body?.nodes?.forEach { node ->
            wrapped.nodes += node.copy(
                link = node.link?.let { it.copy(target = it.target ?: END_NODE_ID) },
                defaultNextNode = node.defaultNextNode ?: END_NODE_ID,
            )
        }
        // The end node is last and has no next node.
        wrapped.nodes += GetFlowResponse.Node(END_NODE_ID)
        return wrapped
    }

    /**
     * The same conversion for the historical response type.
     */
    fun wrap(body: GetHistoricalFlowResponse.FlowBody?): GetHistoricalFlowResponse.FlowBody? {
        val wrapped = GetHistoricalFlowResponse.FlowBody(
            START_NODE_ID, body?.arguments, body?.variables.orEmpty(), mutableListOf(),
        )
        wrapped.nodes += GetHistoricalFlowResponse.Node(START_NODE_ID, body?.startNodeId ?: END_NODE_ID)
        body?.nodes?.forEach { node ->
            wrapped.nodes += node.copy(
                link = node.link?.let { it.copy(target = it.target ?: END_NODE_ID) },
                defaultNextNode = node.defaultNextNode ?: END_NODE_ID,
            )
        }
        wrapped.nodes += GetHistoricalFlowResponse.Node(END_NODE_ID)
        return wrapped
    }

    fun unwrap(body: CreateFlowRequest.FlowBody?): CreateFlowRequest.FlowBody? {
        // A body without a start node, null included, is returned unchanged.
        val start = body?.nodes?.firstOrNull { it.id == START_NODE_ID } ?: return body
        // Drops every node with a reserved id, including duplicates.
        val nodes = body.nodes.filterNot { it.id == START_NODE_ID || it.id == END_NODE_ID }
        // A start that points to the end node or to nothing leaves first null.
        val first = start.defaultNextNode.unlessEnd()
        // For example, only start -> end with no arguments and an empty variable list gives null;
        // the same graph with one variable keeps a body.
        if (first == null && nodes.isEmpty() && body.arguments.isNullOrEmpty() && body.variables.isEmpty()) return null
        // A body kept without a first node stores END_NODE_ID as its start id.
        return body.copy(
            startNodeId = first ?: END_NODE_ID,
            nodes = nodes.map { node ->
                node.copy(
                    link = node.link?.let { it.copy(target = it.target.unlessEnd()) },
                    defaultNextNode = node.defaultNextNode.unlessEnd(),
                )
            },
        )
    }

    /**
     * The same conversion for the update request type.
     */
    fun unwrap(body: UpdateFlowRequest.FlowBody?): UpdateFlowRequest.FlowBody? {
        val start = body?.nodes?.firstOrNull { it.id == START_NODE_ID } ?: return body
        val nodes = body.nodes.filterNot { it.id == START_NODE_ID || it.id == END_NODE_ID }
        val first = start.defaultNextNode.unlessEnd()
        if (first == null && nodes.isEmpty() && body.arguments.isNullOrEmpty() && body.variables.isEmpty()) return null
        return body.copy(
            startNodeId = first ?: END_NODE_ID,
            nodes = nodes.map { node ->
                node.copy(
                    link = node.link?.let { it.copy(target = it.target.unlessEnd()) },
                    defaultNextNode = node.defaultNextNode.unlessEnd(),
                )
            },
        )
    }

    /**
     * Maps END_NODE_ID to null and keeps every other value, null included.
     */
    private fun String?.unlessEnd(): String? = this?.takeIf { it != END_NODE_ID }
}
