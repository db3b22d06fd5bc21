/*
 * Holds the input for updating a flow: its code, description, tags and an optional body, plus a
 * profile code and a flag about tags. The body is a graph of nodes that refer to each other by
 * string id, through startNodeId, defaultNextNode and link targets. Nothing here checks that those
 * ids exist.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType

data class UpdateFlowCommand(
    val flow: Flow,
    val profileCode: String?,
    val setTagsInAllVersions: Boolean? = null,
) {
    /**
     * Returns a shallow copy with only profileCode replaced, so the new command shares the same
     * Flow instance as this one.
     */
    fun withProfileCode(profileCode: String?): UpdateFlowCommand =
        copy(profileCode = profileCode)

    data class Flow(
        val code: String,
        val description: String?,
        val body: FlowBody?,
        val tags: Set<String>?,
    )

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

    /**
     * The id is the key that startNodeId, defaultNextNode and Link.target point at.
     */
    data class Node(
        val id: String,
        val action: Action?,
        val link: Link?,
        val defaultNextNode: String?,
        val position: NodePosition
    )

    /**
     * value is the only var in the whole command, so it can be changed in place without copy.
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
        val name: String?,
    )

    data class Link(
        val conditionString: String?,
        val condition: List<Condition>?,
        val target: String?,
        val label: String?
    )

    /**
     * Compares a left and a right operand, each tagged with an input type, through a relational
     * operator; only joinConditionOperator may be null.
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

    data class NodePosition(
        val x: Double,
        val y: Double
    )
}
