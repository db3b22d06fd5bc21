/*
 * Converts studio test cases into the engine's TestRun, hands them to the shared engine with the
 * element source, and maps each TestRunResult back into studio results. Single tests and packages
 * go through the same private run, and a package runs each test in order with the package event's
 * settings. Argument listing asks the engine for each element's arguments and turns a missing
 * element into the studio's type-specific not-found exception. Every enum that crosses between the
 * two models is matched by constant name.
 */
package io.oblevik.studio.app.test.out.adapter.runtime

import io.oblevik.runtime.engine.RuleEngine
import io.oblevik.runtime.engine.definition.ElementKind
import io.oblevik.runtime.engine.profiler.CallNode
import io.oblevik.runtime.engine.test.TestRun
import io.oblevik.runtime.engine.test.TestRunResult
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.domainconfiguration.out.port.DomainConfigurationAttributeNotFoundException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsEvent
import io.oblevik.studio.app.test.out.port.LoadTestArgumentsPort
import io.oblevik.studio.app.test.out.port.RunTestCaseEvent
import io.oblevik.studio.app.test.out.port.RunTestCasePort
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackagePort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ArgumentResult
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ElementResult
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.Message
import io.oblevik.studio.domain.test.vo.ProfilerReport
import io.oblevik.studio.domain.test.vo.RepeatConfiguration
import io.oblevik.studio.domain.test.vo.ResultType
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.ToleranceType
import io.oblevik.studio.domain.test.vo.Type
import org.springframework.stereotype.Component

/**
 * Runs test cases and lists elements' arguments through the rule engine, on the elements the
 * caller sees. A test case's own tolerance wins over the event's (which is the default).
 */
@Component
class TestCaseRuntimeAdapter(
    private val ruleEngine: RuleEngine,
    private val elementSource: RuntimeElementSourceAdapter,
) : RunTestCasePort, RunTestCasePackagePort, LoadTestArgumentsPort {

    override fun handle(event: RunTestCaseEvent): TestCaseResult =
        run(event.testCase, event.tolerance, event.profileCode, event.profiler, event.repeat)

    /**
     * Tests run one after another. An exception in one of them stops the whole package, and no
     * partial list is returned.
     */
    override fun handle(event: RunTestCasePackageEvent): List<TestCaseResult> =
        event.testCases.map { run(it, event.tolerance, event.profileCode, event.profiler, event.repeat) }

    /**
     * The keys are the requested elements themselves, so duplicates in the list collapse into one
     * entry.
     */
    override fun handle(event: LoadTestArgumentsEvent): Map<Element, List<Argument>> =
        event.elements.associateWith { element ->
            val arguments = ruleEngine.argumentsOf(element.code, kind(element.type), event.profileCode, elementSource)
                ?: throw notFound(element, event.profileCode)
            arguments.map { Argument(it.code, Type(it.type), it.value) }
        }

    private fun run(testCase: TestCase, tolerance: Tolerance, profileCode: String?, profiler: Boolean, repeat: RepeatConfiguration?): TestCaseResult {
        // A test case keeps its own tolerance only when it differs from Tolerance.default(). For
        // example, a test left at the default, run under an event with an absolute tolerance, uses
        // the event's absolute one.
        val applied = testCase.tolerance.takeUnless { it == Tolerance.default() } ?: tolerance
        // Any tolerance type other than ABSOLUTE becomes EXACT, and the column delimiter becomes
        // "|" for VERTICAL_BAR and "," otherwise.
        val run = TestRun(
            elements = testCase.elements.map { TestRun.TestElement(it.code, kind(it.type), it.expectedResult.value) },
            arguments = testCase.arguments.map { TestRun.TestArgument(it.code, it.type.unwrap(), it.value) },
            tolerance = TestRun.Tolerance(
                if (applied.type == ToleranceType.ABSOLUTE) TestRun.Tolerance.Kind.ABSOLUTE else TestRun.Tolerance.Kind.EXACT,
                applied.value,
            ),
            delimiter = if (testCase.columnDelimiter == ColumnDelimiter.VERTICAL_BAR) "|" else ",",
            profileCode = profileCode,
            profiler = profiler,
            repeat = repeat?.let { TestRun.Repeat(it.count, it.durationSeconds) },
        )
        return result(ruleEngine.run(run, elementSource))
    }

    /**
     * Counts and timings are copied unchanged. Each element's validity becomes OK or INVALID, and
     * its profile, when present, becomes a report tree.
     */
    private fun result(result: TestRunResult) = TestCaseResult(
        failures = result.failures,
        errors = result.errors,
        successes = result.successes,
        evaluationTime = result.evaluationTimeMillis,
        elements = result.elements.map { element ->
            ElementResult(
                code = element.code,
                messages = element.messages.map { Message(it.text, Message.Type.valueOf(it.level.name)) },
                resultType = ResultType.valueOf(element.outcome.name),
                expectedResult = ExpectedResult(element.expected),
                computedResult = ComputedResult(element.computed),
                evaluationTime = element.evaluationTimeMillis,
                status = if (element.valid) ElementResult.Status.OK else ElementResult.Status.INVALID,
                profilerReport = element.profile?.let(::report),
                repeatCount = element.repeatCount,
            )
        },
        arguments = result.arguments.map {
            // The argument status is mapped by constant name, like the other engine enums.
            ArgumentResult(it.code, Type(it.type), it.value, ArgumentResult.Status.valueOf(it.status.name))
        },
    )

    /**
     * Total time is converted by integer division, so 1,999,999 ns becomes 1 ms and anything under
     * a millisecond becomes 0. Children are converted recursively, keeping the call tree's shape.
     */
    private fun report(node: CallNode): ProfilerReport =
        ProfilerReport(node.elementName, node.totalNanos / NANOS_PER_MILLI, node.children.map(::report))

    /**
     * Every ElementType needs an ElementKind constant of the same name, or valueOf throws.
     */
    private fun kind(type: ElementType) = ElementKind.valueOf(type.name)

    /**
     * The when is exhaustive over ElementType, so a new type won't compile until it gets an
     * exception here. Only the domain exception takes the profile, which is empty when there is
     * none.
     */
    private fun notFound(element: Element, profileCode: String?): RuntimeException = when (element.type) {
        ElementType.DECISION_TABLE -> DecisionTableNotFoundStudioException(element.code)
        ElementType.FUNCTION -> FunctionNotFoundStudioException(element.code)
        ElementType.FLOW -> FlowNotFoundStudioException(element.code)
        ElementType.DOMAIN -> DomainConfigurationAttributeNotFoundException(element.code, profileCode.orEmpty())
    }

    private companion object {
        const val NANOS_PER_MILLI = 1_000_000L
    }
}
