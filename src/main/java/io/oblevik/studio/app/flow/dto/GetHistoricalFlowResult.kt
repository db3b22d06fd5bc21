/*
 * Converts a domain Flow into a standalone result tree that mirrors the flow graph: body, nodes,
 * their actions and links, link conditions, action arguments and variables. The companion's from
 * copies the top-level fields and hands the body to mapBody. mapBody then calls a chain of helpers
 * that each map one level down, building new objects at every step. Domain enums such as
 * ActionType, SourceType and RelationalOperator are passed through unchanged. No state is kept
 * between calls.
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
 * profileCode defaults to null, so callers building this directly may omit it; from always copies
 * it from the flow.
 */
data class GetHistoricalFlowResult(
    val code: String,
    val body: FlowBody?,
    val description: String?,
    val region: RegionHeader?,
    val tags: Set<String>?,
    val head: Boolean,
    val profileCode: String? = null,
) {
    companion object {
        /**
         * Throws NullPointerException when flow.head is null because of the non-null assertion.
         * The region is reduced to a RegionHeader of just its code and version, and the
         * description wrapper is unwrapped to its plain string.
         */
        fun from(flow: Flow): GetHistoricalFlowResult =
            GetHistoricalFlowResult(
                code = flow.code,
                body = flow.body?.let { mapBody(it) },
                description = flow.description?.description,
                region = flow.region?.let { RegionHeader(it.code, it.version) },
                tags = flow.tags,
                head = flow.head!!,
                profileCode = flow.profileCode,
            )

        private fun mapBody(body: io.oblevik.studio.domain.flow.FlowBody): FlowBody =
            FlowBody(
                startNodeId = body.startNodeId,
                arguments = body.arguments?.map { Argument(it.name, it.type) },
                nodes = mapNodes(body.nodes),
                variables = mapVariables(body.variables),
            )

        /**
         * Unlike the other helpers this one is public. It keeps list order, and an empty list
         * yields an empty list.
         */
        fun mapVariables(variables: List<io.oblevik.studio.domain.flow.Variable>): List<GetHistoricalFlowResult.Variable> =
            variables.map {
                GetHistoricalFlowResult.Variable(
                    name = it.name,
                    value = it.value,
                    type = it.type,
                    returned = it.returned
                )
            }

        /**
         * Each node's position is copied into a new NodePosition. A node without an action or link
         * keeps null for that field.
         */
        private fun mapNodes(nodes: List<io.oblevik.studio.domain.flow.Node>): List<GetHistoricalFlowResult.Node> =
            nodes.map {
                GetHistoricalFlowResult.Node(
                    id = it.id,
                    action = mapAction(it.action),
                    link = mapLink(it.link),
                    defaultNextNode = it.defaultNextNode,
                    position = NodePosition(it.position.x, it.position.y)
                )
            }

        /**
         * A null link maps to null. A non-null link whose label is null throws
         * NullPointerException here.
         */
        private fun mapLink(link: io.oblevik.studio.domain.flow.Link?): GetHistoricalFlowResult.Link? =
            link?.let {
                GetHistoricalFlowResult.Link(
                    conditionString = it.conditionString,
                    condition = mapCondition(it.condition),
                    target = it.target,
                    label = it.label!!
                )
            }

        /**
         * A null condition list stays null rather than becoming empty, so callers can still tell
         * "no conditions given" apart from an empty list.
         */
        private fun mapCondition(condition: List<io.oblevik.studio.domain.flow.Condition>?): List<GetHistoricalFlowResult.Condition>? =
            condition?.map {
                GetHistoricalFlowResult.Condition(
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
         * A null action maps to null. Its arguments are mapped with the same null-preserving rule.
         */
        private fun mapAction(action: io.oblevik.studio.domain.flow.Action?): GetHistoricalFlowResult.Action? =
            action?.let {
                GetHistoricalFlowResult.Action(
                    type = it.type,
                    value = it.value,
                    outputVariable = it.outputVariable,
                    arguments = mapArguments(it.arguments),
                    label = it.label
                )
            }

        /**
         * A null argument list stays null, and each element keeps its order and its possibly null
         * name.
         */
        private fun mapArguments(arguments: List<io.oblevik.studio.domain.flow.ActionArgument>?): List<GetHistoricalFlowResult.ActionArgument>? =
            arguments?.map {
                GetHistoricalFlowResult.ActionArgument(
                    type = it.type,
                    value = it.value,
                    name = it.name
                )
            }
    }

    /**
     * variables and nodes are never null here, while arguments may be null when the domain body
     * has none.
     */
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

    /**
     * value is declared var, so it can be reassigned after mapping. Equality and hashCode of this
     * data class follow the current value.
     */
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

    /**
     * joinConditionOperator is nullable, so a condition may carry no join operator to the next
     * one.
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

    /**
     * Coordinates are copied as Doubles from the domain node position.
     */
    data class NodePosition(
        val x: Double,
        val y: Double
    )
}
