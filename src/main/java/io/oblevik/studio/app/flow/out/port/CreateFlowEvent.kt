/*
 * Turns an incoming CreateFlowCommand into a domain Flow and pairs it with the command's profile
 * code, so storage code receives domain types only. The work starts at from, which calls a chain
 * of private mappers: flow, then body, then variables and nodes, and inside each node its action,
 * link, conditions and action arguments. Optional parts such as description, body, argument lists,
 * links, actions and conditions stay null when the command leaves them null. Lists keep their
 * order, and an empty list maps to an empty list.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.dto.CreateFlowCommand
import io.oblevik.studio.domain.flow.Action
import io.oblevik.studio.domain.flow.ActionArgument
import io.oblevik.studio.domain.flow.Argument
import io.oblevik.studio.domain.flow.Condition
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.flow.FlowBody
import io.oblevik.studio.domain.flow.Link
import io.oblevik.studio.domain.flow.Node
import io.oblevik.studio.domain.flow.NodePosition
import io.oblevik.studio.domain.flow.Variable
import io.oblevik.studio.domain.function.vo.Description

data class CreateFlowEvent(
    val flow: Flow,
    val profileCode: String?,
) {
    companion object {
        /**
         * Because this is internal, it can only be called from inside this module.
         */
        internal fun from(input: CreateFlowCommand) =
            CreateFlowEvent(
                mapFlow(input.flow),
                input.profileCode
            )

        /**
         * Wraps the description in a Description only when it is present. A null body gives a Flow
         * with no body, and tags are passed through unchanged.
         */
        private fun mapFlow(flow: CreateFlowCommand.Flow) = Flow(
            code = flow.code,
            description = flow.description?.let { Description(it) },
            body = flow.body?.let { mapBody(it) },
            tags = flow.tags,
        )

        /**
         * Maps variables and nodes without null checks because the command declares them as
         * non-null lists. Arguments may be null and stay null.
         */
        private fun mapBody(body: CreateFlowCommand.FlowBody) = FlowBody(
            startNodeId = body.startNodeId,
            arguments = body.arguments?.map { Argument(it.name, it.type) },
            variables = mapVariables(body.variables),
            nodes = mapNodes(body.nodes),
        )

        private fun mapVariables(variables: List<CreateFlowCommand.Variable>): List<Variable> =
            variables.map { Variable(it.name, it.value, it.type, it.returned) }

        private fun mapNodes(nodes: List<CreateFlowCommand.Node>): List<Node> =
            nodes.map {
                // Copies id and defaultNextNode unchanged and requires a position, whose x and y
                // go into a NodePosition.
                Node(
                    id = it.id,
                    action = mapAction(it.action),
                    link = mapLink(it.link),
                    defaultNextNode = it.defaultNextNode,
                    position = NodePosition(it.position.x, it.position.y)
                )
            }

        private fun mapLink(link: CreateFlowCommand.Link?): Link? = link?.let {
            Link(it.conditionString, mapCondition(it.condition), it.target, it.label)
        }

        /**
         * The values are passed by position, so this call must keep the same order as Condition's
         * constructor parameters.
         */
        private fun mapCondition(condition: List<CreateFlowCommand.Condition>?): List<Condition>? =
            condition?.map {
                Condition(
                    it.leftInputType,
                    it.leftInputValue,
                    it.operator,
                    it.rightInputType,
                    it.rightInputValue,
                    it.joinConditionOperator,
                    it.type
                )
            }

        private fun mapAction(action: CreateFlowCommand.Action?): Action? = action?.let {
            Action(it.type, it.value, it.outputVariable, mapArguments(it.arguments), it.label)
        }

        private fun mapArguments(arguments: List<CreateFlowCommand.ActionArgument>?): List<ActionArgument>? =
            arguments?.map { ActionArgument(it.type, it.value, it.name) }
    }
}
