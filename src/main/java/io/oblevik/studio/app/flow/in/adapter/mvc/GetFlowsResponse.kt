/*
 * Converts a GetFlowsResult from the application layer into a response tree of nested data classes
 * for the MVC adapter. The companion's from method maps each domain flow through a chain of
 * mappers: body to nodes, each node to its action and link, links to conditions, and actions to
 * arguments. Fields are copied one to one. Nullable domain parts such as body, action, link and
 * condition lists stay null. A flow's lastUpdate and a link's label must be present, or the
 * mapping throws.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.flow.dto.GetFlowsResult
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * total is copied from the result as it is and is not recomputed from entries.
 */
data class GetFlowsResponse(val entries: List<Flow>,
                            val total: Int) {
    companion object {
        fun from(result: GetFlowsResult): GetFlowsResponse{
            val entries = mapEntries(result.entries)
            return GetFlowsResponse(entries, result.total)
        }

        /**
         * Flow codes are returned without their prefix, through FlowPrefix.withoutPrefix.
         * changedInSession is true only when head is exactly false, so a head of true or null both
         * give false. A null lastUpdate makes !! throw a NullPointerException, which fails the
         * whole call.
         */
        private fun mapEntries(entries: List<io.oblevik.studio.domain.flow.Flow>): List<Flow> =
            entries.map { flow ->
                Flow(
                    code = FlowPrefix.withoutPrefix(flow.code),
                    description = flow.description?.description,
                    body = flow.body?.let { mapBody(it) },
                    tags = flow.tags,
                    region = flow.region,
                    lastUpdate = flow.lastUpdate!!,
                    profileCode = flow.profileCode,
                    changedInSession = flow.head == false
                )
            }


        /**
         * Null arguments stay null rather than becoming an empty list. Nodes and variables are
         * non-null and are always mapped.
         */
        private fun mapBody(body: io.oblevik.studio.domain.flow.FlowBody): FlowBody =
            with(body) {
                FlowBody(
                    startNodeId = body.startNodeId,
                    arguments = arguments?.map { Argument(name = it.name, type = it.type) },
                    nodes = mapNodes(nodes),
                    variables = mapVariables(variables)
                )
            }

        /**
         * Copies each variable field for field, passing value through untyped. An empty list gives
         * an empty list.
         */
        fun mapVariables(variables: List<io.oblevik.studio.domain.flow.Variable>): List<Variable> =
            variables.map {
                Variable(
                    name = it.name,
                    value = it.value,
                    type = it.type,
                    returned = it.returned
                )
            }

        private fun mapNodes(nodes: List<io.oblevik.studio.domain.flow.Node>): List<Node> =
            nodes.map {
                Node(
                    id = it.id,
                    action = mapAction(it.action),
                    link = mapLink(it.link),
                    defaultNextNode = it.defaultNextNode
                )
            }

        /**
         * A null link gives a null Link. A present link with a null label throws a
         * NullPointerException from !!.
         */
        private fun mapLink(link: io.oblevik.studio.domain.flow.Link?): Link? =
            link?.let {
                Link(
                    conditionString = it.conditionString,
                    condition = mapCondition(it.condition),
                    target = it.target,
                    label = it.label!!
                )
            }

        /**
         * Each condition keeps its input types and operators as the domain enums. A null list
         * stays null, and an empty list stays empty.
         */
        private fun mapCondition(condition: List<io.oblevik.studio.domain.flow.Condition>?): List<Condition>? =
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

        /**
         * Arguments are passed by position in the order type, value, name, which matches
         * ActionArgument's constructor.
         */
        private fun mapArguments(arguments: List<io.oblevik.studio.domain.flow.ActionArgument>?): List<ActionArgument>? =
            arguments?.map {
                ActionArgument(it.type, it.value, it.name)
            }

    }

    /**
     * Response form of a flow. code holds the unprefixed value set by mapEntries.
     */
    data class Flow(val code: String,
                    val body: FlowBody?,
                    val description: String?,
                    val region: RegionHeader?,
                    val tags: Set<String>?,
                    val lastUpdate: LocalDateTime,
                    val profileCode: String? = null,
                    val changedInSession: Boolean = false)

    data class FlowBody(val startNodeId: String,
                        val arguments: List<Argument>?,
                        val variables: List<Variable>,
                        val nodes: List<Node>)

    data class Argument(val name: String,
                        val type: String)

    data class Variable(val name: String,
                        val value: Any?,
                        val type: String,
                        val returned: Boolean)

    /**
     * defaultNextNode is copied unchanged and may be null, as may action and link.
     */
    data class Node(val id: String,
                    val action: Action?,
                    val link: Link?,
                    val defaultNextNode: String?)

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

    data class Link(val conditionString: String?,
                    val condition: List<Condition>?,
                    val target: String?,
                    val label: String)

    /**
     * joinConditionOperator may be null and is copied as it is.
     */
    data class Condition(val leftInputType: ConditionInputType,
                         val leftInputValue: Any,
                         val operator: RelationalOperator,
                         val rightInputType: ConditionInputType,
                         val rightInputValue: Any,
                         val joinConditionOperator: LogicalOperator?,
                         val type: ConditionType)
}
