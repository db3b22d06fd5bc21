// Stand-in for the rule engine's flow definition (the maker's runtime library, not served): the stand-in engine's own, as its element source hands it over.
package io.oblevik.runtime.engine.definition

import io.oblevik.runtime.engine.cache.RegionVersions
import java.time.LocalDateTime

/**
 * A flow as the engine reads it: a graph of nodes run from [startNodeId]. A node runs its action
 * (storing the result in the action's output variable) or checks its link's conditions (going to
 * the link's target when they hold), then goes to its next node; a node without a next one ends
 * the flow. The flow's result is the value of each returned variable. [code] carries the flow
 * prefix; [regionVersion] is the region version the flow belongs to, if any.
 */
data class FlowDefinition(
    val id: Int,
    val code: String,
    val version: String,
    val head: Boolean,
    val lastUpdate: LocalDateTime?,
    val startNodeId: String,
    val parameters: List<FunctionDefinition.Parameter>,
    val variables: List<Variable>,
    val nodes: List<Node>,
    val regionVersion: RegionVersions.Entry? = null,
) {
    data class Variable(val name: String, val type: String, val initialValue: Any?, val returned: Boolean)

    data class Node(val id: String, val action: Action?, val link: Link?, val next: String?)

    /** [value] names the element the action runs (or holds an expression). */
    data class Action(val kind: ActionKind, val value: String, val outputVariable: String?, val arguments: List<ActionArgument>)

    enum class ActionKind { DECISION_TABLE, FUNCTION, FLOW, DOMAIN, EXPRESSION }

    /** A value given to an action; [name] is the parameter or level it is for (else by position). */
    data class ActionArgument(val source: ValueSource, val value: Any?, val name: String?)

    /** Where a value comes from: a flow argument or variable named by the value, or the value itself. */
    enum class ValueSource { ARGUMENT, VARIABLE, CONSTANT }

    /** Conditions given as text ([expression]) are not run by this stand-in. */
    data class Link(val expression: String?, val conditions: List<Condition>, val target: String?)

    /** [join] joins this condition to the result of the ones before it. */
    data class Condition(
        val leftSource: ValueSource,
        val leftValue: Any?,
        val operator: Operator,
        val rightSource: ValueSource,
        val rightValue: Any?,
        val join: Join?,
        val type: String,
    )

    enum class Operator { EQUAL, NOT_EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL }

    enum class Join { AND, OR }
}
