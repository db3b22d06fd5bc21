/*
 * Exposes an agent tool that runs one saved test case through TestCaseFacade and returns the
 * rendered outcome as text. execute checks the test name, the conversation subject and the
 * optional overrides. runTest then loads the test and passes it through two guards chained with
 * the elvis operator, so the first non-null error is returned and the test runs only when both
 * guards pass. The overrides map replaces argument values by code in the run command, and it also
 * decides the heading and whether saved expected values are sent.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.test.dto.GetTestCaseQuery
import io.oblevik.studio.app.test.dto.GetTestCaseResult
import io.oblevik.studio.app.test.dto.RunTestCaseCommand
import io.oblevik.studio.app.test.dto.TestCaseCommand
import io.oblevik.studio.app.test.usecases.TestCaseFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

/**
 * Runs one SAVED test case through the real Oblevik engine and renders computed vs expected —
 * the grounded answer for "what does it compute?" questions. Optionally replays the test with
 * modified argument values ("and what for X instead?") through the same engine.
 */
class RunElementTestTool(
    private val testCaseFacade: TestCaseFacade
) : AgentTool {

    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "run_element_test",
        description = "Runs one SAVED test case through the real Oblevik engine and returns computed vs " +
            "expected results — the only reliable way to state an actual runtime value. Use after " +
            "get_element_tests when the user asks what the function or table really returns. To answer " +
            "\"and what for X instead?\" questions, pass `overrides` — the saved test is replayed with " +
            "the given argument values replaced (codes and types stay as saved; expected values are " +
            "then skipped, as they belong to the original scenario). Works only for test cases that " +
            "exercise the element this conversation is about.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "testName" to SchemaTypes.string("Name of the saved test case, exactly as listed by get_element_tests."),
                OVERRIDES_PARAM to SchemaTypes.arrayOfObjects(
                    "Optional value replacements: [{code, value}]. code must be one of the saved " +
                        "test's argument codes; value is the new value as string."
                )
            ),
            required = listOf("testName")
        )
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // Checks run in a fixed order: a missing name, then a subject that is not testable, then
        // malformed overrides. Each returns its own error before the facade is called.
        val testName = ElementToolSupport.stringArg(input, "testName")
            ?: return ElementToolSupport.requiredParam("testName")
        val subjectCode = subjectCode(context) ?: return noTestableSubjectError()
        val overrides = parseOverrides(input) ?: return invalidOverridesError()
        // The profile code comes from the conversation subject and is null when there is no
        // subject. The same value is used both to load and to run the test.
        return runTest(testName, subjectCode, overrides, context.subject?.profileCode)
    }

    private fun subjectCode(context: ToolContext): String? =
        ElementToolSupport.testableElementSubject(context)?.first

    private fun noTestableSubjectError(): ToolExecutionResult.Error =
        ToolExecutionResult.Error("Tests can be run only in a conversation about a function or decision table", "INVALID_INPUT")

    private fun invalidOverridesError(): ToolExecutionResult.Error =
        ToolExecutionResult.Error("Parameter `overrides` must be an array of {code, value} objects", "INVALID_INPUT")

    /** Returns an empty map when absent and null when malformed. Invalid entries fail the whole call. */
    private fun parseOverrides(input: Map<String, Any?>): Map<String, String>? {
        // An absent key and an explicit null both give an empty map, which means a plain run with
        // saved values and saved expectations.
        val raw = input[OVERRIDES_PARAM] ?: return emptyMap()
        // Anything other than a list, such as a single object, yields null, which execute turns
        // into the overrides error.
        val entries = raw as? List<*> ?: return null
        val parsed = entries.map { entry -> parseOverride(entry) }
        // One bad entry rejects the whole list instead of being skipped. For [{code: "age", value:
        // "30"}, {value: "5"}] the second entry has no code, so the call fails.
        if (parsed.any { it == null }) return null
        // When a code repeats, toMap keeps the last pair, so age=1 followed by age=2 runs with 2.
        return parsed.filterNotNull().toMap()
    }

    private fun parseOverride(raw: Any?): Pair<String, String>? {
        val entry = raw as? Map<*, *> ?: return null
        // The code must be a non-blank string and is trimmed, so " age " matches the argument age.
        // No case folding is done.
        val code = (entry["code"] as? String)?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // Any non-null value is accepted and turned into text with toString, so a number 30
        // becomes "30". A missing or null value rejects the entry.
        val value = entry["value"]?.toString() ?: return null
        return code to value
    }

    private fun runTest(
        testName: String,
        subjectCode: String,
        overrides: Map<String, String>,
        profileCode: String?
    ): ToolExecutionResult {
        val test = testCaseFacade.getTestCase(GetTestCaseQuery(name = testName, profileCode = profileCode))
        // The subject check comes first, so a test of another element reports that mismatch even
        // when its override codes are also wrong.
        return subjectGuard(test, testName, subjectCode)
            ?: overridesGuard(test, overrides)
            ?: runAndRender(test, testName, overrides, profileCode)
    }

    /**
     * A test may exercise several elements, and it passes as long as any of them has exactly the
     * subject's code.
     */
    private fun subjectGuard(
        test: GetTestCaseResult,
        testName: String,
        subjectCode: String
    ): ToolExecutionResult.Error? =
        if (test.elements.any { it.code == subjectCode }) {
            null
        } else {
            ToolExecutionResult.Error(
                "Test '$testName' does not exercise $subjectCode — only tests of the discussed element can be run here",
                "INVALID_INPUT"
            )
        }

    private fun overridesGuard(test: GetTestCaseResult, overrides: Map<String, String>): ToolExecutionResult.Error? {
        val unknown = unknownOverrideCodes(test, overrides)
        if (unknown.isEmpty()) return null
        // For overrides {age, zip} and arguments age, income, the message reads "Unknown override
        // codes: zip. The test's arguments are: age, income".
        val known = test.arguments.map { it.code }.joinToString(", ")
        return ToolExecutionResult.Error(
            "Unknown override codes: ${unknown.joinToString(", ")}. The test's arguments are: $known",
            "INVALID_INPUT"
        )
    }

    private fun unknownOverrideCodes(test: GetTestCaseResult, overrides: Map<String, String>): Set<String> =
        overrides.keys - test.arguments.map { it.code }.toSet()

    private fun runAndRender(
        test: GetTestCaseResult,
        testName: String,
        overrides: Map<String, String>,
        profileCode: String?
    ): ToolExecutionResult {
        // The command is built from the loaded test, so elements and arguments keep their saved
        // order and the saved column delimiter.
        val result = testCaseFacade.runTestCase(test.toCommand(overrides, profileCode))
        val heading = resultTitle(testName, overrides)
        return ToolExecutionResult.Success(TestResultRenderer.render(heading, result))
    }

    private fun resultTitle(testName: String, overrides: Map<String, String>): String =
        if (overrides.isEmpty()) "Test '$testName'" else modifiedTitle(testName, overrides)

    private fun modifiedTitle(testName: String, overrides: Map<String, String>): String {
        // Entries follow the map's iteration order, for example age=30, income=1000.
        val applied = overrides.entries.joinToString(", ") { "${it.key}=${it.value}" }
        return "Test '$testName' with modified input ($applied; saved expected values skipped — they belong to the original scenario)"
    }

    private fun GetTestCaseResult.toCommand(overrides: Map<String, String>, profileCode: String?) =
        RunTestCaseCommand(
            elements.map { toCommandElement(it, overrides) },
            arguments.map { toCommandArgument(it, overrides) },
            columnDelimiter,
            profileCode,
            false,
            null
        )

    /**
     * The expected value comes from expectedFor. With no overrides, the saved value is sent unless
     * it is blank, in which case null is sent. With any override, every element gets null.
     */
    private fun toCommandElement(element: Element, overrides: Map<String, String>): TestCaseCommand.Element =
        TestCaseCommand.Element(element.code, element.type, expectedFor(element.expectedResult.value, overrides))

    /**
     * Only the value is replaced, and code, unwrapped type and description stay as saved. Saved
     * age=40 with override age=30 runs with 30, while other arguments keep their saved values.
     */
    private fun toCommandArgument(argument: Argument, overrides: Map<String, String>): TestCaseCommand.Argument =
        TestCaseCommand.Argument(argument.code, argument.type.unwrap(), overrides[argument.code] ?: argument.value, argument.description)

    /** Saved expected values belong to the original scenario, so they are dropped once inputs are overridden. */
    private fun expectedFor(saved: String, overrides: Map<String, String>): String? =
        if (overrides.isEmpty()) saved.takeIf { it.isNotBlank() } else null

    private companion object {
        /**
         * The same key names the schema property and is read from the input, which keeps the two
         * in step.
         */
        private const val OVERRIDES_PARAM = "overrides"
    }
}
