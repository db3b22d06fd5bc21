// Stand-in for the maker's rule engine (its runtime library, not served): a plain engine, small enough to run a test case on given arguments, keeping the counters, caches and call trees its profiler reads.
package io.oblevik.runtime.engine

import io.oblevik.runtime.engine.cache.EngineCaches
import io.oblevik.runtime.engine.definition.ElementKind
import io.oblevik.runtime.engine.diagnostics.EngineDiagnostics
import io.oblevik.runtime.engine.evaluation.Evaluation
import io.oblevik.runtime.engine.evaluation.EvaluationException
import io.oblevik.runtime.engine.evaluation.Values
import io.oblevik.runtime.engine.profiler.CallRecorder
import io.oblevik.runtime.engine.profiler.CallStackReports
import io.oblevik.runtime.engine.profiler.InvocationStatistics
import io.oblevik.runtime.engine.profiler.JdbcUsage
import io.oblevik.runtime.engine.test.ResultComparator
import io.oblevik.runtime.engine.test.TestRun
import io.oblevik.runtime.engine.test.TestRunResult
import io.oblevik.runtime.engine.test.TestRunResult.ArgumentOutcome
import io.oblevik.runtime.engine.test.TestRunResult.ElementOutcome
import io.oblevik.runtime.engine.test.TestRunResult.Message
import io.oblevik.runtime.engine.test.TestRunResult.Outcome
import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.runtime.utils.Clock
import io.oblevik.runtime.utils.SystemClock
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID

/**
 * Runs test cases on elements read from an [ElementSource]: a decision table by matching its rows,
 * a function through the Groovy (or Rhino) package, a flow as far as its nodes are conditions,
 * decision tables, functions and flows, a domain attribute by its configured value. What it can't
 * run comes back as an error result saying why, never as a made-up value.
 *
 * It keeps, until cleared: [statistics] of every evaluation (INVOKE) and element read (LOAD), by
 * kind and code; [jdbcUsage], the SQL statements the element reads ran (on a data source it
 * [JdbcUsage.track]s); [caches] of the element versions read, the prepared decision tables, the
 * compiled functions and the region versions; and [callStacks], the call tree of each element of
 * a profiled run, named after this engine instance ([instanceId], [instanceName]). Its
 * [diagnostics] record this instance (its JVM) into a store, the call-stack reports among them.
 */
class RuleEngine(
    private val clock: Clock = SystemClock(),
    val instanceId: String = UUID.randomUUID().toString(),
    val instanceName: String = DEFAULT_INSTANCE_NAME,
) {
    val statistics = InvocationStatistics()
    val caches = EngineCaches()
    val callStacks = CallStackReports()
    val jdbcUsage = JdbcUsage()
    val diagnostics = EngineDiagnostics(instanceId, instanceName, ::now)

    fun run(run: TestRun, source: ElementSource): TestRunResult {
        val start = System.nanoTime()
        val given = run.arguments.associateBy { key(it.code) }
        val invalid = run.arguments.filterNot { Values.canDecode(it.value, it.type) }.map { key(it.code) }.toSet()
        val missing = LinkedHashMap<String, String>()
        val inputs = Inputs(given, invalid, missing)
        val comparator = ResultComparator(run.tolerance, run.delimiter)
        val elements = run.elements.map { element(it, run, source, inputs, comparator) }
        val arguments = run.arguments.map {
            ArgumentOutcome(it.code, it.type, it.value, if (key(it.code) in invalid) ArgumentOutcome.Status.INVALID else ArgumentOutcome.Status.OK)
        } + missing.map { (code, type) -> ArgumentOutcome(code, type, "", ArgumentOutcome.Status.MISSING) }
        return TestRunResult(
            failures = elements.count { it.outcome == Outcome.FAILURE }.toLong(),
            errors = elements.count { it.outcome == Outcome.ERROR }.toLong(),
            successes = elements.count { it.outcome == Outcome.SUCCESS }.toLong(),
            evaluationTimeMillis = (System.nanoTime() - start) / NANOS_PER_MILLI,
            elements = elements,
            arguments = arguments,
        )
    }

    /**
     * The arguments an element takes, each with its type and no value: the sources of a decision
     * table's input levels, "code#parameter" for a function's or a flow's parameters (with the
     * flow's code as given), none for a domain attribute. Null when there is no such element (for a
     * domain attribute, also when no profile is given).
     */
    fun argumentsOf(code: String, kind: ElementKind, profileCode: String?, source: ElementSource): List<TestRun.TestArgument>? {
        val evaluation = evaluation(source, profileCode)
        return try {
            when (kind) {
                ElementKind.DECISION_TABLE -> evaluation.tableDefinition(code).inputLevels.distinctBy { it.source }
                    .map { TestRun.TestArgument(it.source, it.type, "") }
                ElementKind.FUNCTION -> evaluation.functionDefinition(code).parameters.map { TestRun.TestArgument("$code#${it.name}", it.type, "") }
                ElementKind.FLOW -> evaluation.flow(code).parameters.map { TestRun.TestArgument("$code#${it.name}", it.type, "") }
                ElementKind.DOMAIN -> evaluation.domainAttribute(code).let { emptyList() }
            }
        } catch (e: EvaluationException) {
            // Only a missing element is invalid before anything is prepared or compiled.
            if (e.invalid) null else throw e
        }
    }

    private class Inputs(val given: Map<String, TestRun.TestArgument>, val invalid: Set<String>, val missing: MutableMap<String, String>) {
        /** The text of the argument [code] of type [type], noting a missing one. */
        fun value(code: String, type: String): String? {
            val key = key(code)
            if (key in invalid) throw EvaluationException("The argument $code has an invalid value: ${given.getValue(key).value}.")
            return given[key]?.value ?: null.also { missing.putIfAbsent(code, type) }
        }
    }

    private fun element(element: TestRun.TestElement, run: TestRun, source: ElementSource, inputs: Inputs, comparator: ResultComparator): ElementOutcome {
        val recorder = CallRecorder()
        val evaluation = evaluation(source, run.profileCode, recorder)
        val times = run.repeat?.count?.coerceAtLeast(1) ?: 1
        val start = System.nanoTime()
        val deadline = run.repeat?.durationSeconds?.let { start + it * NANOS_PER_SECOND }
        var computed = emptyList<String>()
        var error: Exception? = null
        var count = 0
        do {
            try {
                computed = evaluate(element, evaluation, inputs)
            } catch (e: Exception) {
                error = e
            }
            count++
        } while (error == null && if (deadline != null) System.nanoTime() < deadline else count < times)
        val millis = (System.nanoTime() - start) / NANOS_PER_MILLI
        val profile = recorder.tree()?.takeIf { run.profiler }
            ?.also { diagnostics.callStackReport(callStacks.add(it, now(), instanceId, instanceName)) }
        val outcome = when {
            error != null -> Outcome.ERROR
            !comparator.compared(element.expected) || comparator.matches(element.expected, computed) -> Outcome.SUCCESS
            else -> Outcome.FAILURE
        }
        val messages = listOfNotNull(
            error?.let { Message(Message.Level.ERROR, it.message ?: it.javaClass.simpleName) },
            Message(Message.Level.INFO, "No result.").takeIf { error == null && computed.isEmpty() },
        )
        return ElementOutcome(
            code = element.code,
            outcome = outcome,
            expected = element.expected,
            computed = if (error == null) computed else emptyList(),
            messages = messages,
            evaluationTimeMillis = millis,
            valid = (error as? EvaluationException)?.invalid != true,
            profile = profile,
            repeatCount = count,
        )
    }

    private fun evaluate(element: TestRun.TestElement, evaluation: Evaluation, inputs: Inputs): List<String> = when (element.kind) {
        ElementKind.DECISION_TABLE -> evaluation.runTable(element.code) { level, _ -> inputs.value(level.source, level.type) }.flatten()
        ElementKind.FUNCTION -> Values.formatAll(
            evaluation.runFunction(element.code) { parameter, _ -> inputs.value("${element.code}#${parameter.name}", parameter.type) },
        )
        ElementKind.FLOW -> evaluation.runFlow(element.code) { parameter, _ ->
            inputs.value("${FlowPrefix.withoutPrefix(element.code)}#${parameter.name}", parameter.type)
        }.flatMap { Values.formatAll(it) }
        ElementKind.DOMAIN -> listOfNotNull(evaluation.runDomain(element.code))
    }

    private fun evaluation(source: ElementSource, profileCode: String?, recorder: CallRecorder = CallRecorder()) =
        Evaluation(source, profileCode, caches, statistics, ::now, jdbcUsage, recorder)

    private fun now(): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(clock.getTime()), ZoneId.systemDefault())

    private companion object {
        const val NANOS_PER_MILLI = 1_000_000L
        const val NANOS_PER_SECOND = 1_000_000_000L
        const val DEFAULT_INSTANCE_NAME = "studio"

        /** Argument codes with the flow prefix stripped, so "{FLOW}f#a" and "f#a" are one argument. */
        fun key(code: String) = FlowPrefix.withoutPrefix(code)
    }
}
