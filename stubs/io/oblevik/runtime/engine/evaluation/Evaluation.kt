// Stand-in for the rule engine's evaluation context (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.evaluation

import io.oblevik.runtime.engine.ElementSource
import io.oblevik.runtime.engine.cache.EngineCaches
import io.oblevik.runtime.engine.definition.DecisionTableDefinition
import io.oblevik.runtime.engine.definition.DomainAttributeDefinition
import io.oblevik.runtime.engine.definition.ElementKind
import io.oblevik.runtime.engine.definition.FlowDefinition
import io.oblevik.runtime.engine.definition.FunctionDefinition
import io.oblevik.runtime.engine.profiler.CallRecorder
import io.oblevik.runtime.engine.profiler.InvocationStatistics
import io.oblevik.runtime.engine.profiler.JdbcUsage
import io.oblevik.runtime.engine.profiler.InvocationStatistics.Phase
import io.oblevik.runtime.flow.FlowPrefix
import java.time.LocalDateTime

/**
 * Evaluates elements in one profile for one caller: each element is read from the source once per
 * evaluation (a LOAD, whose statements [jdbcUsage] times), prepared or compiled once per version
 * (kept in the caches, with the region version it was read in), and each call of it is an INVOKE
 * in the statistics and a node in the call tree. Flow codes are given with or
 * without the prefix; statistics and call trees name flows without it, the caches with it.
 */
class Evaluation(
    private val source: ElementSource,
    private val profileCode: String?,
    private val caches: EngineCaches,
    private val statistics: InvocationStatistics,
    private val now: () -> LocalDateTime,
    private val jdbcUsage: JdbcUsage,
    val recorder: CallRecorder = CallRecorder(),
) {
    private val tableDefinitions = HashMap<String, DecisionTableDefinition>()
    private val tables = HashMap<String, PreparedDecisionTable>()
    private val functionDefinitions = HashMap<String, FunctionDefinition>()
    private val functions = HashMap<String, CompiledFunction>()
    private val flows = HashMap<String, FlowDefinition>()
    private var flowDepth = 0

    /** The output cells of the matching rows; [input] gives the value of each input level. */
    fun runTable(code: String, input: (DecisionTableDefinition.InputLevel, Int) -> Any?): List<List<String>> {
        val table = table(code)
        val values = table.definition.inputLevels.mapIndexed { index, level ->
            typed(input(level, index), level.type) { "level ${level.code} of decision table $code" }
        }
        return invoke(ElementKind.DECISION_TABLE, code) { table.evaluate(values) }
    }

    /** The function's result; [argument] gives the value of each parameter. */
    fun runFunction(code: String, argument: (FunctionDefinition.Parameter, Int) -> Any?): Any? {
        val function = function(code)
        val values = function.definition.parameters.mapIndexed { index, parameter ->
            typed(argument(parameter, index), parameter.type) { "parameter ${parameter.name} of function $code" }
        }
        return invoke(ElementKind.FUNCTION, code) { function.call(values) }
    }

    /** The values of the flow's returned variables; [argument] gives the value of each flow argument. */
    fun runFlow(code: String, argument: (FunctionDefinition.Parameter, Int) -> Any?): List<Any?> {
        val flow = flow(code)
        val values = flow.parameters.mapIndexed { index, parameter ->
            parameter.name to typed(argument(parameter, index), parameter.type) { "argument ${parameter.name} of flow ${name(code)}" }
        }.toMap()
        if (flowDepth >= MAX_FLOW_DEPTH) throw EvaluationException("Flow ${name(code)} calls flows more than $MAX_FLOW_DEPTH deep.")
        flowDepth++
        try {
            return invoke(ElementKind.FLOW, name(code)) { FlowRunner(flow, this).run(values) }
        } finally {
            flowDepth--
        }
    }

    fun runDomain(path: String): String? {
        val attribute = domainAttribute(path)
        return invoke(ElementKind.DOMAIN, path) { attribute.value }
    }

    fun domainAttribute(path: String): DomainAttributeDefinition {
        val profile = profileCode ?: throw EvaluationException("Domain attribute $path is read in a profile; none is given.", true)
        return load(ElementKind.DOMAIN, path, "Domain attribute") { source.domainAttribute(path, profile) }
    }

    fun tableDefinition(code: String): DecisionTableDefinition = tableDefinitions.getOrPut(code) {
        load(ElementKind.DECISION_TABLE, code, "Decision table") { source.decisionTable(code, profileCode) }
            .also { caches.decisionTables.remember(it.code, it.version, it.head); it.regionVersion?.let(caches.regionVersions::remember) }
    }

    /** Prepared tables and compiled functions are cached per element, region version and content. */
    fun table(code: String): PreparedDecisionTable = tables.getOrPut(code) {
        val definition = tableDefinition(code)
        val key = "${definition.code}@${definition.regionVersion?.id}@${definition.version}"
        caches.preparedTables.get(key) ?: PreparedDecisionTable(definition).also { caches.preparedTables.put(key, it, now()) }
    }

    fun functionDefinition(code: String): FunctionDefinition = functionDefinitions.getOrPut(code) {
        load(ElementKind.FUNCTION, code, "Function") { source.function(code, profileCode) }
            .also { caches.functions.remember(it.code, it.version, it.head); it.regionVersion?.let(caches.regionVersions::remember) }
    }

    fun function(code: String): CompiledFunction = functions.getOrPut(code) {
        val definition = functionDefinition(code)
        val key = "${definition.code}@${definition.regionVersion?.id}@${definition.version}"
        caches.compiledFunctions.get(key)
            ?: CompiledFunction.compile(definition, caches.compiledFunctions.nextImplementationId()).also { caches.compiledFunctions.put(key, it) }
    }

    fun flow(code: String): FlowDefinition = flows.getOrPut(FlowPrefix.withPrefix(code)) {
        load(ElementKind.FLOW, name(code), "Flow") { source.flow(FlowPrefix.withPrefix(code), profileCode) }
            .also { caches.functions.remember(it.code, it.version, it.head); it.regionVersion?.let(caches.regionVersions::remember) }
    }

    private fun name(flowCode: String) = FlowPrefix.withoutPrefix(flowCode)

    private fun <T : Any> load(kind: ElementKind, code: String, what: String, read: () -> T?): T {
        val start = System.nanoTime()
        val definition = try {
            jdbcUsage.recording(read)
        } finally {
            statistics.record(kind, Phase.LOAD, code, System.nanoTime() - start)
        }
        return definition ?: throw EvaluationException("$what $code not found.", true)
    }

    private fun <T> invoke(kind: ElementKind, code: String, block: () -> T): T {
        val start = System.nanoTime()
        try {
            return recorder.call(code, kind.name, block)
        } finally {
            statistics.record(kind, Phase.INVOKE, code, System.nanoTime() - start)
        }
    }

    private fun typed(value: Any?, type: String, what: () -> String): Any? =
        try {
            Values.convert(value, type)
        } catch (e: IllegalArgumentException) {
            throw EvaluationException("The value ${Values.format(value)} of ${what()} is not of type $type.", cause = e)
        }

    private companion object {
        const val MAX_FLOW_DEPTH = 50
    }
}
