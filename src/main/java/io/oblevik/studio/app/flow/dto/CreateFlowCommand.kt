/*
 * Holds the input for creating a flow as plain nested data holders with no logic: a Flow with its
 * code, optional description, tags and body, plus an optional profile code. The body nests
 * arguments, variables and nodes, and each node may carry an action, a link and a default next
 * node given as strings; nothing here checks that those strings match any node id.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType

data class CreateFlowCommand(val flow: Flow, val profileCode: String?) {
    data class Flow(
        val code: String,
        val description: String?,
        val body: FlowBody?,
        val tags: Set<String>?
    )

    data class FlowBody(
        val startNodeId: String,
        val arguments: List<Argument>?,
        val variables: List<Variable>,
        val nodes: List<Node>
    )

    data class Argument(val name: String, val type: String)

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
     * value is the only var field in these classes, so it can be reassigned after construction
     * while every other field stays fixed.
     */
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
        val target: String?,
        val label: String?
    )

    /**
     * Both input values are typed Any and only sit beside an input type, so nothing here enforces
     * that a value fits its declared type.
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
