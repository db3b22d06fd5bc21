/*
 * Turns a GetFlowResult into the response shape by copying the top-level fields and rebuilding the
 * nested flow body with private helpers. The chain runs from into mapBody, which calls mapNodes
 * and mapVariables. Each node then goes through mapAction (which calls mapArguments) and mapLink
 * (which calls mapCondition). Nullable lists and objects stay null rather than becoming empty, and
 * list order is kept throughout.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.flow.dto.GetFlowResult
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.oblevik.studio.domain.region.RegionHeader

data class GetFlowResponse(
    val code: String,
    val body: FlowBody?,
    val description: String?,
    val region: RegionHeader?,
    val tags: Set<String>?,
    val profileCode: String? = null,
) {

    /**
     * startNodeId is a var and nodes is a MutableList, so a body can be edited after it is built;
     * mapNodes returns a mutable list to fit that type.
     */
    data class FlowBody(

        var startNodeId: String,

        val arguments: List<Argument>?,

        val variables: List<Variable>,

        val nodes: MutableList<Node>
    ) {
        /**
         * Builds an empty body holding only a start node id, with null arguments, no variables and
         * an empty node list.
         */
        constructor(startNodeId: String) : this(startNodeId, null, listOf<Variable>(), ArrayList<Node>())
    }

    data class Argument(
        val name: String,
        val type: String,
    )

    data class Variable(
        val name: String,
        val value: Any?,
        val type: String,
        val returned: Boolean
    )

    data class Node(
        val id: String,

        val action: Action?,

        val link: Link?,

        var defaultNextNode: String?,

        val position: NodePosition? = null,
    ) {
        /**
         * Leaves action, link and position null and sets only the fallback next node.
         */
        constructor(id: String, defaultNextNode: String) : this(id, null, null, defaultNextNode, null)

        /**
         * Builds a bare node with every optional field null.
         */
        constructor(id: String) : this(id, null, null, null, null)
    }

    data class Action(
        val type: ActionType,
        var value: String,
        val outputVariable: String,
        val arguments: List<ActionArgument>?,
        val label: String
    )

    data class ActionArgument(val type: SourceType, val value: Any, val name: String?)

    data class Link(
        val conditionString: String?,
        val condition: List<Condition>?,
        var target: String?,
        val label: String
    )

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

    companion object {

        /**
         * The flow code loses its prefix through FlowPrefix.withoutPrefix. The body step uses a
         * plain let after the safe call, so FlowBodyWrapper.wrap is called even when result.body
         * is null and receives null in that case.
         */
        fun from(result: GetFlowResult): GetFlowResponse =
            GetFlowResponse(
                code = FlowPrefix.withoutPrefix(result.code),
                description = result.description,
                body = result.body?.let { mapBody(it) }.let { FlowBodyWrapper.wrap(it) },
                tags = result.tags,
                region = result.region,
                profileCode = result.profileCode
            )

        /**
         * A null argument list stays null, but nodes and variables are always mapped into lists.
         */
        private fun mapBody(body: GetFlowResult.FlowBody): FlowBody =
            FlowBody(
                startNodeId = body.startNodeId,
                arguments = body.arguments?.map { Argument(name = it.name, type = it.type) },
                nodes = mapNodes(body.nodes),
                variables = mapVariables(body.variables)
            )

        /**
         * Unlike the other helpers this one is public; it copies each variable one to one, and an
         * empty input gives an empty list.
         */
        fun mapVariables(variables: List<GetFlowResult.Variable>) =
            variables.map { Variable(name = it.name, value = it.value, type = it.type, returned = it.returned) }

        /**
         * Each node gets a NodePosition, because the source position is read without a null check.
         * A node with no action or link keeps null for those fields.
         */
        private fun mapNodes(nodes: List<GetFlowResult.Node>): MutableList<Node> = nodes.map {
            Node(
                id = it.id,
                action = mapAction(it.action),
                link = mapLink(it.link),
                defaultNextNode = it.defaultNextNode,
                position = NodePosition(x = it.position.x, y = it.position.y)
            )
        }.toMutableList()

        private fun mapLink(link: GetFlowResult.Link?): Link? = link?.let {
            Link(
                conditionString = it.conditionString,
                condition = mapCondition(it.condition),
                target = it.target,
                label = it.label
            )
        }

        /**
         * Copies each condition field by field in the same order; a null list gives null and an
         * empty list gives an empty list.
         */
        private fun mapCondition(condition: List<GetFlowResult.Condition>?): List<Condition>? = condition?.map {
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

        private fun mapAction(action: GetFlowResult.Action?): Action? =
            action?.let {
                // Arguments are read from action instead of it, but both refer to the same
                // non-null object inside this let.
                Action(
                    type = it.type,
                    value = it.value,
                    outputVariable = it.outputVariable,
                    arguments = mapArguments(action.arguments),
                    label = it.label

                )
            }

        /**
         * Keeps a null argument list as null; a null name on an argument is copied through
         * unchanged.
         */
        private fun mapArguments(arguments: List<GetFlowResult.ActionArgument>?): List<ActionArgument>? =
            arguments?.map { ActionArgument(type = it.type, value = it.value, name = it.name) }

    }
}
