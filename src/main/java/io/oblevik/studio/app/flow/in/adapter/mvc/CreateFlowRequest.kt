/*
 * Turns a validated request for creating a flow into a CreateFlowCommand. The nested data classes
 * mirror the command's own nested types, and their Jakarta constraints are checked through
 * @field:Valid cascading from the top-level body. toCommand is the entry point: mapFlow prefixes
 * the code, unwraps the body and, if a body remains, maps it down through arguments, variables and
 * nodes, then each node's action, link and conditions. Apart from the prefixed code, the action
 * type conversion and the label fallback, every field is copied one to one.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.flow.dto.CreateFlowCommand
import io.oblevik.studio.domain.flow.ConditionInputType
import io.oblevik.studio.domain.flow.ConditionType
import io.oblevik.studio.domain.flow.LogicalOperator
import io.oblevik.studio.domain.flow.RelationalOperator
import io.oblevik.studio.domain.flow.SourceType
import io.swagger.v3.oas.annotations.media.Schema
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

/**
 * The size and pattern checks apply to the code as sent, before mapFlow adds the prefix, so the
 * stored code can be longer than 194 characters.
 */
data class CreateFlowRequest(
    @field:Size(max = 194)
    @field:Pattern(regexp = "[\\w.-]+")
    val code: String, val description: String?,
    @field:Valid
    val body: FlowBody?,
    @field:EachNotBlank val tags: Set<String>?,
) {

    data class FlowBody(
        @field:NotBlank
        var startNodeId: String,
        @field:Valid val arguments: List<Argument>?,
        @field:Valid val variables: List<Variable>,
        @field:Valid val nodes: List<Node>
    )

    @Schema(name = "FlowArgument")
    data class Argument(
        @field:Pattern(regexp = "[\\w.-]+")
        @field:NotBlank
        val name: String,
        @field:NotBlank
        val type: String,
    )

    data class Variable(
        @field:Pattern(regexp = "[\\w.-]+")
        @field:NotBlank
        val name: String,
        val value: Any?,
        @field:NotBlank
        val type: String, val returned: Boolean
    )

    /**
     * position is nullable here, but mapNodes dereferences it with !!, so a node sent without a
     * position throws NullPointerException during mapping.
     */
    data class Node(
        @field:NotBlank
        val id: String,
        @field:Valid
        val action: Action?,
        @field:Valid
        val link: Link?,
        var defaultNextNode: String?,
        val position: NodePosition?,
    )

    data class NodePosition(val x: Double, val y: Double)

    data class Action(
        val type: WritableActionType,
        @field:NotBlank
        var value: String,
        @field:NotBlank
        val outputVariable: String,
        @field:Valid
        val arguments: List<ActionArgument>?,
        val label: String?
    )

    data class ActionArgument(val type: SourceType, val value: Any, val name: String?)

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
        val type: ConditionType
    )

    /**
     * profileCode is passed through unchanged and may be null.
     */
    fun toCommand(profileCode: String?): CreateFlowCommand {
        return CreateFlowCommand(mapFlow(), profileCode)
    }

    /**
     * The body first passes through FlowBodyWrapper.unwrap, and mapBody runs only on a non-null
     * result; otherwise the command gets a null body.
     */
    private fun mapFlow(): CreateFlowCommand.Flow {
        val code: String = FlowPrefix.withPrefix(this.code);
        return CreateFlowCommand.Flow(
            code,
            description,
            FlowBodyWrapper.unwrap(body)?.let(this::mapBody),
            tags
        )
    }

    /**
     * A null argument list stays null rather than becoming empty, while variables and nodes are
     * non-null lists and are always mapped.
     */
    private fun mapBody(body: FlowBody): CreateFlowCommand.FlowBody {
        val startNodeId: String = body.startNodeId
        val arguments: List<CreateFlowCommand.Argument>? = body.arguments?.map {
            CreateFlowCommand.Argument(
                it.name,
                it.type
            )
        }
        val nodes: List<CreateFlowCommand.Node> = mapNodes(body.nodes)
        val variables: List<CreateFlowCommand.Variable> = mapVariables(body.variables)
        return CreateFlowCommand.FlowBody(
            startNodeId,
            arguments,
            variables,
            nodes
        )
    }

    private fun mapVariables(variables: List<Variable>): List<CreateFlowCommand.Variable> {
        return variables.map {
            CreateFlowCommand.Variable(
                it.name,
                it.value,
                it.type,
                it.returned
            )
        }
    }

    /**
     * Node order is kept, and each node's action and link are mapped independently, so a node may
     * have either, both or neither.
     */
    private fun mapNodes(nodes: List<Node>): List<CreateFlowCommand.Node> {
        return nodes.map {
            CreateFlowCommand.Node(
                it.id,
                mapAction(it.action),
                mapLink(it.link),
                it.defaultNextNode,
                CreateFlowCommand.NodePosition(it.position!!.x, it.position.y)
            )
        }
    }

    /**
     * A missing link maps to null; a present link keeps its target and label even when its
     * condition list is null.
     */
    private fun mapLink(link: Link?): CreateFlowCommand.Link? {
        if (link != null) {
            return CreateFlowCommand.Link(
                link.conditionString,
                mapCondition(link.condition),
                link.target,
                link.label
            )
        }
        return null;
    }

    /**
     * A null condition list stays null, and each condition keeps its joinConditionOperator, which
     * may be null.
     */
    private fun mapCondition(condition: List<Condition>?): List<CreateFlowCommand.Condition>? {
        return condition?.map {
            CreateFlowCommand.Condition(
                it.leftInputType,
                it.leftInputValue,
                it.operator,
                it.rightInputType,
                it.rightInputValue,
                it.joinConditionOperator,
                it.type,
            )
        }
    }

    private fun mapAction(action: Action?): CreateFlowCommand.Action? {
        if (action != null) {
            val type = action.type.toDomain()
            val value: String = action.value
            val outputVariable: String = action.outputVariable
            val arguments = mapArguments(action.arguments)
            // A missing label falls back to the action value, so an action with value "sendEmail"
            // and no label gets the label "sendEmail".
            val label: String = if (action.label != null) action.label else action.value
            return CreateFlowCommand.Action(type, value, outputVariable, arguments, label)
        }
        return null
    }

    /**
     * Action arguments are copied as they are, with no validation annotations on ActionArgument,
     * so their value and name reach the command unchecked.
     */
    private fun mapArguments(arguments: List<ActionArgument>?): List<CreateFlowCommand.ActionArgument>? {
        return arguments?.map {
            CreateFlowCommand.ActionArgument(
                it.type,
                it.value,
                it.name
            )
        }
    }


}
