// Stand-in for the rule engine's flow runner (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.evaluation

import io.oblevik.runtime.engine.definition.DecisionTableDefinition
import io.oblevik.runtime.engine.definition.FlowDefinition
import io.oblevik.runtime.engine.definition.FlowDefinition.ActionKind
import io.oblevik.runtime.engine.definition.FlowDefinition.Operator
import io.oblevik.runtime.engine.definition.FlowDefinition.ValueSource
import io.oblevik.runtime.flow.FlowPrefix

/**
 * Runs one flow as far as its nodes check conditions and call decision tables, functions and
 * flows; DOMAIN and EXPRESSION actions and text conditions are not run by this stand-in. An action
 * argument goes to the parameter (or decision table level, by code or source) it names, unnamed
 * ones by position. A decision table gives its output value (one row, one level), the row's values
 * (one row), or a list of these (several rows); none when no row matches. A flow gives its
 * returned variable, or the list of them.
 */
class FlowRunner(private val flow: FlowDefinition, private val evaluation: Evaluation) {
    private val nodes = flow.nodes.associateBy { it.id }
    private val variables = LinkedHashMap<String, Any?>()
    private val types = flow.variables.associate { it.name to it.type }
    private lateinit var arguments: Map<String, Any?>

    /** The values of the returned variables, in their order. */
    fun run(arguments: Map<String, Any?>): List<Any?> {
        this.arguments = arguments
        flow.variables.forEach { variables[it.name] = convert(it.initialValue, it.type, "variable ${it.name}") }
        var node: FlowDefinition.Node? = node(flow.startNodeId)
        var steps = 0
        while (node != null) {
            if (++steps > MAX_STEPS) fail("it took more than $MAX_STEPS steps")
            val next = when {
                node.action != null -> {
                    val action = node.action
                    val result = action(action)
                    action.outputVariable?.takeIf { it.isNotBlank() }?.let { name ->
                        variables[name] = types[name]?.let { convert(result, it, "variable $name") } ?: result
                    }
                    node.next
                }
                node.link != null -> if (holds(node.link)) node.link.target ?: node.next else node.next
                else -> node.next
            }
            node = next?.let { node(it) }
        }
        return flow.variables.filter { it.returned }.map { variables[it.name] }
    }

    private fun node(id: String) = nodes[id] ?: fail("it has no node $id")

    private fun action(action: FlowDefinition.Action): Any? = when (action.kind) {
        ActionKind.DECISION_TABLE -> table(action)
        ActionKind.FUNCTION -> evaluation.runFunction(action.value) { parameter, index -> argument(action, index) { it == parameter.name } }
        ActionKind.FLOW -> evaluation.runFlow(FlowPrefix.withPrefix(action.value)) { parameter, index ->
            argument(action, index) { it == parameter.name }
        }.let { if (it.size == 1) it.first() else it }
        ActionKind.DOMAIN, ActionKind.EXPRESSION -> fail("its ${action.kind} actions are not run by this engine (${action.label()})", invalid = true)
    }

    private fun table(action: FlowDefinition.Action): Any? {
        val definition = evaluation.table(action.value).definition
        val rows = evaluation.runTable(action.value) { level, index -> argument(action, index) { it == level.code || it == level.source } }
            .map { row -> row.mapIndexed { index, cell -> typed(cell, definition.outputLevels[index]) } }
            .map { if (it.size == 1) it.first() else it }
        return when (rows.size) {
            0 -> null
            1 -> rows.first()
            else -> rows
        }
    }

    private fun typed(cell: String, level: DecisionTableDefinition.OutputLevel): Any? =
        runCatching { Values.decode(cell, level.type) }.getOrDefault(cell)

    /** The argument named for the target, else the unnamed one at [index]. */
    private fun argument(action: FlowDefinition.Action, index: Int, named: (String) -> Boolean): Any? {
        val argument = action.arguments.firstOrNull { it.name != null && named(it.name) }
            ?: action.arguments.filter { it.name.isNullOrBlank() }.getOrNull(index)
            ?: return null
        return value(argument.source, argument.value)
    }

    private fun value(source: ValueSource, value: Any?): Any? = when (source) {
        ValueSource.ARGUMENT -> value.toString().let { name ->
            if (name !in arguments) fail("it has no argument $name")
            arguments[name]
        }
        ValueSource.VARIABLE -> value.toString().let { name ->
            if (name !in variables) fail("it has no variable $name")
            variables[name]
        }
        ValueSource.CONSTANT -> value
    }

    private fun holds(link: FlowDefinition.Link): Boolean {
        if (link.conditions.isEmpty()) {
            if (!link.expression.isNullOrBlank()) fail("its conditions written as text are not run by this engine (${link.expression})", invalid = true)
            return true
        }
        return link.conditions.drop(1).fold(holds(link.conditions.first())) { result, condition ->
            if (condition.join == FlowDefinition.Join.OR) result || holds(condition) else result && holds(condition)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun holds(condition: FlowDefinition.Condition): Boolean {
        val left = convert(value(condition.leftSource, condition.leftValue), condition.type, "a condition") as Comparable<Any>?
        val right = convert(value(condition.rightSource, condition.rightValue), condition.type, "a condition")
        return when (condition.operator) {
            Operator.EQUAL -> left == right || (left != null && right != null && left.compareTo(right) == 0)
            Operator.NOT_EQUAL -> !(left == right || (left != null && right != null && left.compareTo(right) == 0))
            else -> {
                if (left == null || right == null) return false
                val order = left.compareTo(right)
                when (condition.operator) {
                    Operator.GREATER -> order > 0
                    Operator.GREATER_OR_EQUAL -> order >= 0
                    Operator.LESS -> order < 0
                    else -> order <= 0
                }
            }
        }
    }

    private fun convert(value: Any?, type: String, what: String): Any? =
        try {
            Values.convert(value, type)
        } catch (e: IllegalArgumentException) {
            fail("the value ${Values.format(value)} of $what is not of type $type")
        }

    private fun FlowDefinition.Action.label() = "$kind $value"

    private fun fail(reason: String, invalid: Boolean = false): Nothing =
        throw EvaluationException("Flow ${FlowPrefix.withoutPrefix(flow.code)} can't be run: $reason.", invalid)

    private companion object {
        const val MAX_STEPS = 10_000
    }
}
