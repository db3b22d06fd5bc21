/*
 * Converts a domain Flow into a response tree of nested data classes that mirrors the flow graph.
 * The entry point is from, which copies the header fields and, when a body exists, passes it to
 * mapBody. mapBody fans out to mapNodes and mapVariables, and each node then goes through
 * mapAction, mapArguments, mapLink and mapCondition. The mappers copy fields one-to-one and keep
 * list order. Each mapper that takes a nullable input returns null for null instead of an empty
 * list, and enum and Any-typed values are carried across without conversion.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.oblevik.studio.domain.region.RegionHeader

/**
 * profileCode defaults to null, so code that builds a result directly can leave it out; from
 * always sets it from the flow.
 */
data class GetFlowResult(
    val code: String,
    val body: FlowBody?,
    val description: String?,
    val region: RegionHeader?,
    val tags: Set<String>?,
    val profileCode: String? = null
) {
    data class FlowBody(
        val startNodeId: String,
        val arguments: List<Argument>?,
        val variables: List<Variable>,
        val nodes: List<Node>
    )

    data class Argument(
        val name: String,
        val type: String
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
        val defaultNextNode: String?,
        val position: NodePosition
    )

    data class Action(
        val type: ActionType,
        var value: String,
        val outputVariable: String,
        val arguments: List<ActionArgument>?,
        val label: String
    )

    data class ActionArgument(
        val type: SourceType,
        val value: Any,
        val name: String?
    )

    data class Link(
        val conditionString: String?,
        val condition: List<Condition>?,
        val target: String?,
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

    data class NodePosition(
        val x: Double,
        val y: Double
    )

    companion object {
        /**
         * A flow without a body gives body = null. The region is reduced to a RegionHeader holding
         * only its code and version, and the description text is taken from the domain description
         * object's description field.
         */
        fun from(flow: Flow): GetFlowResult =
            GetFlowResult(
                code = flow.code,
                body = flow.body?.let { mapBody(it) },
                description = flow.description?.description,
                region = flow.region?.let { RegionHeader(it.code, it.version) },
                tags = flow.tags,
                profileCode = flow.profileCode
            )

        /**
         * Arguments are nullable and stay null when absent, but nodes and variables are mapped
         * directly, so an empty body gives empty lists.
         */
        private fun mapBody(body: io.oblevik.studio.domain.flow.FlowBody): FlowBody =
            FlowBody(
                startNodeId = body.startNodeId,
                arguments = body.arguments?.map { argument -> Argument(argument.name, argument.type) },
                nodes = mapNodes(body.nodes),
                variables = mapVariables(body.variables)
            )

        /**
         * Unlike the other mappers this one is public, so a variable list can be converted without
         * a whole flow; an empty list gives an empty list.
         */
        fun mapVariables(variables: List<io.oblevik.studio.domain.flow.Variable>) =
            variables.map { variable ->
                Variable(variable.name, variable.value, variable.type, variable.returned)
            }

        private fun mapNodes(nodes: List<io.oblevik.studio.domain.flow.Node>): List<Node> =
            nodes.map { node ->
                Node(
                    id = node.id,
                    action = mapAction(node.action),
                    link = mapLink(node.link),
                    defaultNextNode = node.defaultNextNode,
                    position = NodePosition(node.position.x, node.position.y)
                )
            }

        private fun mapLink(link: io.oblevik.studio.domain.flow.Link?): Link? =
            link?.let {
                // label!! throws NullPointerException when the domain link has no label, because
                // the response Link requires one; a null link never reaches this point and maps to
                // null.
                Link(
                    conditionString = link.conditionString,
                    condition = mapCondition(link.condition),
                    target = link.target,
                    label = link.label!!
                )
            }

        /**
         * A null condition list stays null, which keeps a link with no list apart from one with an
         * empty list. Each condition keeps its joinConditionOperator, which may be null.
         */
        private fun mapCondition(condition: List<io.oblevik.studio.domain.flow.Condition>?): List<Condition>? =
            condition?.map { condition ->
                Condition(
                    leftInputType = condition.leftInputType,
                    leftInputValue = condition.leftInputValue,
                    operator = condition.operator,
                    rightInputType = condition.rightInputType,
                    rightInputValue = condition.rightInputValue,
                    joinConditionOperator = condition.joinConditionOperator,
                    type = condition.type
                )
            }

        /**
         * Nodes without an action get null here, and the action's argument list goes through
         * mapArguments, which also keeps a null list as null.
         */
        private fun mapAction(action: io.oblevik.studio.domain.flow.Action?): Action? =
            action?.let {
                Action(
                    type = it.type,
                    value = it.value,
                    outputVariable = it.outputVariable,
                    arguments = mapArguments(it.arguments),
                    label = it.label
                )
            }

        private fun mapArguments(arguments: List<io.oblevik.studio.domain.flow.ActionArgument>?): List<ActionArgument>? =
            arguments?.map { argument -> ActionArgument(argument.type, argument.value, argument.name) }
    }
}
