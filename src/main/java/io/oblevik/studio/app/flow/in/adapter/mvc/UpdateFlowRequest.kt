/*
 * Turns a flow-update request body into an UpdateFlowCommand by walking its nested types from the
 * flow down to each action argument and condition. The nested request types mirror the command's
 * types one-to-one. toCommand starts the walk through mapFlow, which prefixes the code and unwraps
 * the body. It then maps arguments, variables and nodes, and each node maps its action and link.
 * Jakarta constraints on the fields cascade into nested lists through @Valid. Most values are
 * copied unchanged; the exceptions are the flow code, node positions, action types and action
 * labels.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.flow.dto.UpdateFlowCommand
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.swagger.v3.oas.annotations.media.Schema
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern

/**
 * Top-level fields are all nullable, and a null description, body or tags reaches the command as
 * null rather than being replaced by a default.
 */
data class UpdateFlowRequest(
    val description: String?,
    @field:Valid val body: FlowBody?,
    @field:EachNotBlank val tags: Set<String>?,
    val setTagsInAllVersions: Boolean?,
) {

    /**
     * Only the flow code is transformed here; profileCode and setTagsInAllVersions reach the
     * command as given, null included.
     */
    fun toCommand(code: String, profileCode: String?): UpdateFlowCommand {
        return UpdateFlowCommand(mapFlow(code), profileCode, setTagsInAllVersions)
    }

    /**
     * A null arguments list stays null after mapping, while variables and nodes must be present
     * but may be empty.
     */
    data class FlowBody(
        @field:NotBlank var startNodeId: String,
        @field:Valid val arguments: List<Argument>?,
        @field:Valid val variables: List<Variable>,
        @field:Valid var nodes: List<Node>,
    )

    @Schema(name = "FlowArgument")
    data class Argument(
        @field:Pattern(regexp = "[\\w.-]+")
        @field:NotBlank val name: String,
        @field:NotBlank val type: String,
    )

    data class Variable(
        @field:Pattern(regexp = "[\\w.-]+")
        @field:NotBlank val name: String,
        val value: Any?,
        @field:NotBlank val type: String,
        val returned: Boolean,
    )

    /**
     * Position is nullable in the request, yet mapNodes dereferences it with !!, so mapping a node
     * without a position throws a NullPointerException.
     */
    data class Node(
        @field:NotBlank val id: String,
        @field:Valid val action: Action?,
        @field:Valid val link: Link?,
        var defaultNextNode: String?,
        val position: NodePosition?,
    )

    data class Action(
        val type: WritableActionType,
        @field:NotBlank var value: String,
        @field:NotBlank val outputVariable: String,
        @field:Valid val arguments: List<ActionArgument>?,
        val label: String?,
    )

    data class ActionArgument(
        val type: SourceType,
        val value: Any,
        val name: String?,
    )

    /**
     * The condition string and the structured condition list are both optional and are mapped
     * independently of each other.
     */
    data class Link(
        val conditionString: String?,
        val condition: List<Condition>?,
        var target: String?,
        val label: String?
    )

    data class Condition(
        val leftInputType: ConditionInputType,
        val leftInputValue: Any,
        val operator: RelationalOperator,
        val rightInputType: ConditionInputType,
        val rightInputValue: Any,
        val joinConditionOperator: LogicalOperator?,
        val type: ConditionType,
    )

    data class NodePosition(
        val x: Double,
        val y: Double,
    )

    /**
     * The request's code is stored only in prefixed form, and the body becomes null both when
     * absent and when FlowBodyWrapper.unwrap yields null.
     */
    private fun mapFlow(code: String): UpdateFlowCommand.Flow = UpdateFlowCommand.Flow(
        code = FlowPrefix.withPrefix(code),
        description = description,
        body = FlowBodyWrapper.unwrap(body)?.mapBody(),
        tags = tags,
    )

    /**
     * Runs as an extension on the unwrapped body, so startNodeId and the lists are read from that
     * body, not from the request.
     */
    private fun FlowBody.mapBody(): UpdateFlowCommand.FlowBody {
        return UpdateFlowCommand.FlowBody(
            startNodeId = startNodeId,
            arguments = this.arguments?.map { UpdateFlowCommand.Argument(it.name, it.type) },
            nodes = mapNodes(nodes),
            variables = mapVariables(variables),
        )
    }

    /**
     * Variable values are untyped and pass through as-is, so any checking against the declared
     * type happens outside this mapping.
     */
    private fun mapVariables(variables: List<Variable>): List<io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Variable> =
        variables.map { UpdateFlowCommand.Variable(it.name, it.value, it.type, it.returned) }

    /**
     * Node order in the request is kept in the command, since map preserves list order.
     */
    private fun mapNodes(nodes: List<Node>): List<io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Node> {
        return nodes.map {
            io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Node(
                id = it.id,
                action = mapAction(it.action),
                link = mapLink(it.link),
                defaultNextNode = it.defaultNextNode,
                position = UpdateFlowCommand.NodePosition(it.position!!.x, it.position.y)
            )
        }
    }

    /**
     * A node without a link maps to a null link rather than an empty one.
     */
    private fun mapLink(link: Link?): io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Link? {
        return link?.let {
            io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Link(
                conditionString = it.conditionString,
                condition = mapCondition(it.condition),
                target = it.target,
                label = it.label,
            )
        }
    }

    /**
     * A null list stays null and an empty list maps to an empty list, so the two cases stay
     * distinguishable downstream.
     */
    private fun mapCondition(condition: List<Condition>?): List<io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Condition>? =
        condition?.map {
            io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Condition(
                leftInputType = it.leftInputType,
                leftInputValue = it.leftInputValue,
                operator = it.operator,
                rightInputType = it.rightInputType,
                rightInputValue = it.rightInputValue,
                joinConditionOperator = it.joinConditionOperator,
                type = it.type,
            )
        }

    /**
     * Besides the label fallback, only the action type changes form; the other fields are copied
     * as they are.
     */
    private fun mapAction(action: Action?): io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Action? {
        return action?.let {
            io.oblevik.studio.app.flow.dto.UpdateFlowCommand.Action(
                type = it.type.toDomain(),
                value = it.value,
                outputVariable = it.outputVariable,
                arguments = mapArguments(it.arguments),
                // the action value doubles as label when none is given
                label = it.label ?: it.value,
            )
        }
    }

    /**
     * Each argument keeps its source type, its untyped value and its optional name unchanged.
     */
    private fun mapArguments(arguments: List<ActionArgument>?): List<io.oblevik.studio.app.flow.dto.UpdateFlowCommand.ActionArgument>? {
        return arguments?.map {
            io.oblevik.studio.app.flow.dto.UpdateFlowCommand.ActionArgument(
                type = it.type,
                value = it.value,
                name = it.name,
            )
        }
    }
}
