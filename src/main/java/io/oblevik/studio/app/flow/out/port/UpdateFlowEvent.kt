package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.dto.UpdateFlowCommand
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

/**
 * Event class for updating flow configurations in the flow management system.
 *
 * This immutable data class represents a complete flow update operation, encapsulating the flow
 * to be updated along with optional profile and tag settings. Passed to the outbound
 * [UpdateFlowPort].
 */
data class UpdateFlowEvent(
    val flow: Flow,
    val profileCode: String?,
    val setTagsInAllVersions: Boolean? = null,
) {
    /**
     * Helpers that turn the application command into domain objects. A null optional value stays
     * null and is never swapped for an empty value.
     */
    companion object {
        /**
         * Factory method to create an UpdateFlowEvent from an UpdateFlowCommand.
         *
         * This transformation method maps the application layer command to the outbound port event
         * format, converting all flow components (body, nodes, conditions, actions) to their domain
         * representations.
         *
         * @param input The update flow command from the application layer
         * @return UpdateFlowEvent configured for the outbound port
         */
        internal fun from(input: UpdateFlowCommand): UpdateFlowEvent {
            // profileCode and setTagsInAllVersions pass through unchanged, so a missing
            // setTagsInAllVersions reaches the port as null.
            return UpdateFlowEvent(
                flow = mapFlow(input.flow),
                profileCode = input.profileCode,
                setTagsInAllVersions = input.setTagsInAllVersions,
            )
        }

        /**
         * Maps the application layer Flow DTO to domain Flow object.
         *
         * Converts the flow structure including code, description, tags and body.
         *
         * @param flow The flow DTO from the command
         * @return Domain Flow object
         */
        private fun mapFlow(flow: UpdateFlowCommand.Flow): Flow {
            // Description is wrapped only when a description is present, and a missing body stays
            // null rather than becoming an empty FlowBody.
            return Flow(
                code = flow.code,
                description = flow.description?.let { Description(it) },
                body = flow.body?.let { mapBody(it) },
                tags = flow.tags,
            )
        }

        /**
         * Maps the flow body including start node, arguments, variables and nodes.
         *
         * @param body The flow body DTO from the command
         * @return Domain FlowBody object with complete workflow definition
         */
        private fun mapBody(body: UpdateFlowCommand.FlowBody): FlowBody {
            // A null argument list stays null. Variables and nodes are non-null lists, so an empty
            // input gives an empty list.
            return FlowBody(
                startNodeId = body.startNodeId,
                arguments = body.arguments?.map { Argument(it.name, it.type) },
                variables = mapVariables(body.variables),
                nodes = mapNodes(body.nodes),
            )
        }

        private fun mapVariables(variables: List<UpdateFlowCommand.Variable>): List<Variable> {
            return variables.map { Variable(it.name, it.value, it.type, it.returned) }
        }

        private fun mapNodes(nodes: List<UpdateFlowCommand.Node>): List<Node> {
            // Nodes map one-to-one and keep their input order. Every node must carry a position,
            // because x and y are read without a null check.
            return nodes.map {
                Node(
                    id = it.id,
                    action = mapAction(it.action),
                    link = mapLink(it.link),
                    defaultNextNode = it.defaultNextNode,
                    position = NodePosition(it.position.x, it.position.y),
                )
            }
        }

        /**
         * A node without a link keeps a null link.
         */
        private fun mapLink(link: UpdateFlowCommand.Link?): Link? {
            return link?.let {
                Link(
                    conditionString = it.conditionString,
                    condition = mapCondition(it.condition),
                    target = it.target,
                    label = it.label,
                )
            }
        }

        /**
         * A null condition list stays null and stays distinct from an empty list, which maps to an
         * empty list.
         */
        private fun mapCondition(conditions: List<UpdateFlowCommand.Condition>?): List<Condition>? {
            return conditions?.map {
                Condition(
                    leftInputType = it.leftInputType,
                    leftInputValue = it.leftInputValue,
                    operator = it.operator,
                    rightInputType = it.rightInputType,
                    rightInputValue = it.rightInputValue,
                    joinConditionOperator = it.joinConditionOperator,
                    type = it.type,
                )
            }
        }

        /**
         * A node without an action keeps a null action.
         */
        private fun mapAction(action: UpdateFlowCommand.Action?): Action? {
            return action?.let {
                Action(
                    type = it.type,
                    value = it.value,
                    outputVariable = it.outputVariable,
                    arguments = mapArguments(it.arguments),
                    label = it.label,
                )
            }
        }

        /**
         * A null argument list stays null. Otherwise each argument keeps its type, value and name.
         */
        private fun mapArguments(
            arguments: List<UpdateFlowCommand.ActionArgument>?
        ): List<ActionArgument>? {
            return arguments?.map {
                ActionArgument(type = it.type, value = it.value, name = it.name)
            }
        }
    }
}
