/*
 * Pure checks over a flow definition, each returning a Boolean or a set of node ids for callers to
 * turn into messages. Referenced node ids come from indicatedNodes: the start node, link targets
 * and default next nodes. Those ids are compared with the declared node ids in both directions.
 * Domain action checks split the action value on ':'.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.domain.flow.Action
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.Condition
import io.oblevik.studio.domain.flow.FlowBody
import io.oblevik.studio.domain.flow.Link
import io.oblevik.studio.domain.flow.Node

object FlowValidation {

    fun containsReturnedVariable(flowBody: FlowBody): Boolean =
        flowBody.variables.any { it.returned }

    fun nodesHasOneActionOrOneLink(flowBody: FlowBody): Boolean =
        flowBody.nodes.all { hasOnlyLink(it) || hasOnlyAction(it) }

    /**
     * Ids referenced somewhere but not declared as a node.
     */
    fun findNonExistentNodes(flowBody: FlowBody): Set<String> {
        val indicatedNodes = indicatedNodes(flowBody)
        val existedNodes = flowBody.nodes.map { it.id }
        return indicatedNodes - existedNodes.toSet()
    }
    /**
     * Declared ids that nothing references; with nodes A, B, C, start A and A linking to B, the
     * result is {C}.
     */
    fun findNotIndicatedNodes(flowBody: FlowBody): Set<String> {
        val indicatedNodes = indicatedNodes(flowBody)
        val existedNodes = flowBody.nodes.map { it.id }
        return existedNodes.minus(indicatedNodes).toSet()
    }

    fun correctDomainActions(flowBody: FlowBody, profileCode: String?): Boolean =
        flowBody.nodes
            .mapNotNull { it.action }
            .all { notDomainAction(it) || correctDomainValue(it, profileCode) }

    fun hasConfiguredDomainAction(flowBody: FlowBody): Boolean =
        flowBody.nodes
            .mapNotNull { it.action }
            .filter { it.type == ActionType.DOMAIN }
            .any { hasConfiguredDomainValue(it) }

    /**
     * Duplicate names, whether within one list or across both, shrink the union below the summed
     * sizes. Args [a, b] with vars [b] give 3 versus 2, so false. Null arguments pass without
     * checking variables.
     */
    fun uniqueArgsAndVarsNames(flowBody: FlowBody): Boolean {
        val arguments = flowBody.arguments ?: return true

        val existed = arguments.size + flowBody.variables.size
        val expected = arguments.map { it.name }
            .union(flowBody.variables.map { it.name })
            .size
        return existed == expected
    }

    /**
     * A non-blank conditionString is accepted as is; otherwise the structured condition list must
     * pass.
     */
    fun correctLinkNodes(flowBody: FlowBody): Boolean =
        flowBody.nodes
            .mapNotNull { it.link }
            .all{ !it.conditionString.isNullOrBlank() || correctConditionObject(it)}

    private fun correctConditionObject(link: Link) =
        link.condition?.isNotEmpty() == true && correctConditionOperator(link.condition!!)

    /**
     * The first condition has nothing before it to join, so only later ones need a join operator.
     */
    private fun correctConditionOperator(condition: List<Condition>) =
        condition.drop(1).all { it.joinConditionOperator != null }

    // A domain action value is expected as "profileCode:segment:segment".
    private fun correctDomainValue(action: Action, profileCode: String?): Boolean {
        if (profileCode.isNullOrBlank()) return false
        val segments = action.value.split(":")
        return segments.size == 3
                && segments[0] == profileCode
                && !segments[1].isBlank()
                && !segments[2].isBlank()
    }

    /**
     * Looser than correctDomainValue: the profile segment is ignored, and one non-blank trailing
     * segment is enough.
     */
    private fun hasConfiguredDomainValue(action: Action): Boolean {
        val segments = action.value.split(":")
        return when (segments.size) {
            3 -> segments.drop(1).any { it.isNotBlank() }
            else -> false
        }
    }

    private fun notDomainAction(action: Action) = action.type != ActionType.DOMAIN

    /**
     * The start node counts as referenced, so it is never reported as unreferenced.
     */
    private fun indicatedNodes(flowBody: FlowBody): Set<String> {
        val indicatedNodes = mutableSetOf<String>()
        indicatedNodes += flowBody.startNodeId
        flowBody.nodes.forEach {
            it.link?.target?.let(indicatedNodes::add)
            it.defaultNextNode?.let(indicatedNodes::add)
        }
        return indicatedNodes
    }

    private fun hasOnlyAction(it: Node) = it.link == null && it.action != null

    private fun hasOnlyLink(it: Node) = it.link != null && it.action == null
}
