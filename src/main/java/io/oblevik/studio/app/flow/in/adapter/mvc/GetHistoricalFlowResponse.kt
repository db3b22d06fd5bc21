/*
 * Turns a historical flow query result into the MVC response, copying each field into nested data
 * classes that mirror the result's shape. `from` strips the code prefix and maps the optional body
 * through mapBody, which fans out to mapNodes, mapVariables, mapLink, mapCondition, mapAction and
 * mapArguments. The mapped body, or null, is then passed to FlowBodyWrapper.wrap before it is
 * stored. The nested classes describe a node graph: each node may carry an action and a
 * conditional link, and the body names its start node.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.flow.dto.GetHistoricalFlowResult
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.oblevik.studio.domain.region.RegionHeader

class GetHistoricalFlowResponse(
    val code: String,
    val body: FlowBody?,
    val description: String?,
    val region: RegionHeader?,
    val tags: Set<String>?,
    val head: Boolean,
    val profileCode: String? = null
) {

    companion object {

        /**
         * Only `code` is changed, by FlowPrefix.withoutPrefix; every other field is copied
         * unchanged from the result.
         */
        fun from(result: GetHistoricalFlowResult): GetHistoricalFlowResponse =
          GetHistoricalFlowResponse(
              code = FlowPrefix.withoutPrefix(result.code),
              description = result.description,
              body = result.body?.let { body ->
                  body.let {
                      mapBody(body)
                  }
              }.let {
                  // This `let` is not null-safe, so wrap is called even when the result has no
                  // body and receives null in that case.
                  FlowBodyWrapper.wrap(it)
              },
              tags = result.tags,
              region = result.region,
              head = result.head,
              profileCode = result.profileCode,
          )

        /**
         * A null source argument list stays null, while nodes and variables are mapped as required
         * lists.
         */
        private fun mapBody(body: GetHistoricalFlowResult.FlowBody) = FlowBody(
            startNodeId = body.startNodeId,
            arguments = body.arguments?.map {
                Argument(
                    name = it.name,
                    type = it.type,
                )
            },
            nodes = mapNodes(body.nodes),
            variables = mapVariables(body.variables)
        )

        /**
         * Maps one-to-one in source order, so an empty list gives an empty list.
         */
        fun mapVariables(variables: List<GetHistoricalFlowResult.Variable>) = variables.map {
            Variable(
                name = it.name,
                value = it.value,
                type = it.type,
                returned = it.returned
            )
        }

        /**
         * The list is made mutable to match FlowBody.nodes; each source position is read without a
         * null check and copied into a new NodePosition.
         */
        private fun mapNodes(nodes: List<GetHistoricalFlowResult.Node>) = nodes.map {
            Node(
                id = it.id,
                action = mapAction(it.action),
                link = mapLink(it.link),
                defaultNextNode = it.defaultNextNode,
                position = NodePosition(
                    x = it.position.x,
                    y = it.position.y,
                )
            )
        }.toMutableList()


        /**
         * A null link maps to null; target and label are read from the `link` parameter, which is
         * the same object as `it`.
         */
        private fun mapLink(link: GetHistoricalFlowResult.Link?): Link? = link?.let {
            Link(
                conditionString = it.conditionString,
                condition = mapCondition(it.condition),
                target = link.target,
                label = link.label,
            )
        }

        /**
         * Null stays null and an empty list stays empty; the order of conditions is kept, which
         * matters because each may carry a join operator.
         */
        private fun mapCondition(condition: List<GetHistoricalFlowResult.Condition>?): List<Condition>? =
            condition?.map {
                Condition(
                    leftInputType = it.leftInputType,
                    leftInputValue = it.leftInputValue,
                    operator = it.operator,
                    rightInputType = it.rightInputType,
                    rightInputValue = it.rightInputValue,
                    joinConditionOperator = it.joinConditionOperator,
                    type = it.type
                )
            }

        /**
         * A node without an action keeps a null action, and its arguments go through mapArguments.
         */
        private fun mapAction(action: GetHistoricalFlowResult.Action?) = action?.let { action ->
            Action(
                type = action.type,
                value = action.value,
                outputVariable = action.outputVariable,
                arguments = mapArguments(action.arguments),
                label = action.label
            )
        }

        /**
         * Null arguments stay null; otherwise each argument is copied with its source type, value
         * and optional name.
         */
        private fun mapArguments(arguments: List<GetHistoricalFlowResult.ActionArgument>?) =
            arguments?.map { actionArgument ->
                ActionArgument(
                    type = actionArgument.type,
                    value = actionArgument.value,
                    name = actionArgument.name
                )
            }

    }

    /**
     * startNodeId is mutable, so the entry point can be reassigned after the body is built.
     */
    data class FlowBody(
        var startNodeId: String,
        val arguments: List<Argument>?,
        val variables: List<Variable>,
        val nodes: MutableList<Node>,
    ) {
        /**
         * Builds a body with no arguments, no variables and an empty node list that can still be
         * added to.
         */
        constructor(startNodeId: String) : this(startNodeId, null, emptyList(), ArrayList())
    }

    data class Argument(val name: String, val type: String)

    data class Variable(
        val name: String, val value: Any?,
        val type: String,
        val returned: Boolean
    )

    /**
     * defaultNextNode is mutable, and position defaults to null for nodes built without layout
     * data.
     */
    data class Node(
        val id: String,
        val action: Action?,
        val link: Link?,
        var defaultNextNode: String?,
        val position: NodePosition? = null
    ) {
        /**
         * Creates a node with only a fallback successor and no action or link.
         */
        constructor(id: String, defaultNextNode: String)
                : this(id, action = null, link = null, defaultNextNode = defaultNextNode)

        /**
         * Creates a node with no action, no link and no successor.
         */
        constructor(id: String) : this(id, action = null, link = null, defaultNextNode = null)
    }

    data class Action(
        val type: ActionType,
        var value: String,
        val outputVariable: String,
        val arguments: List<ActionArgument>?,
        val label: String
    )

    data class ActionArgument(val type: SourceType, val value: Any, val name: String?)

    /**
     * target is mutable and nullable, so a link may exist before its target node is set.
     */
    data class Link(
        val conditionString: String?,
        val condition: List<Condition>?,
        var target: String?,
        val label: String
    )

    /**
     * joinConditionOperator is nullable; the two input values are typed as Any and are read
     * together with their input types.
     */
    data class Condition(
        val leftInputType: ConditionInputType,
        val leftInputValue: Any,
        val operator: RelationalOperator,
        val rightInputType: ConditionInputType,
        val rightInputValue: Any,
        val joinConditionOperator: LogicalOperator?,
        val type: ConditionType
    )

    data class NodePosition(val x: Double, val y: Double)

}
