/*
 * Builds a plain-text list of saved test cases that exercise one function or decision table, for
 * the chat agent to read. The element code comes from the input or from the conversation subject,
 * and the subject's profile code is used when each test case is loaded. The full test list is
 * sorted newest first by modified date. Each test in the scanned window is then loaded in full and
 * kept only if its element list names that code with the same element type. Test cases that fail
 * to load are skipped. If none match, a text reply suggests creating a test.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.test.dto.GetTestCaseListQuery
import io.oblevik.studio.app.test.dto.GetTestCaseQuery
import io.oblevik.studio.app.test.dto.GetTestCaseResult
import io.oblevik.studio.app.test.usecases.TestCaseFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.commons.ElementType

// Scans at most the newest MAX_SCANNED_TESTS test cases and returns up to
// MAX_MATCHING_TESTS of them that exercise the element.
class GetElementTestsTool(
    private val testCaseFacade: TestCaseFacade,
) : AgentTool {

    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_element_tests",
        description = "Lists saved test cases that exercise the given function or decision table — " +
                "real usage examples with concrete input context values and the expected result. " +
                "Use for questions like \"how is this used\" or \"what should it return for X\", and " +
                "before explaining behaviour with concrete numbers. Call without arguments for the " +
                "conversation's element. To actually execute a listed test, use run_element_test.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string(
                    "Element code. Omit to list tests of the conversation's element.",
                ),
            ),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // A conversation subject with a type is needed even when the input supplies a code,
        // because the element type comes only from the subject. The first three early returns use
        // the generic label "element"; only the last uses the resolved type's label.
        val subject = context.subject ?: return ElementToolSupport.missingCode("element")
        val subjectType = subject.type ?: return ElementToolSupport.missingCode("element")
        val elementType = ElementToolSupport.elementTypeOf(subjectType)
            ?: return ElementToolSupport.missingCode("element")
        val code = ElementToolSupport.codeOrSubject(input, context, subjectType)
            ?: return ElementToolSupport.missingCode(ElementToolSupport.label(elementType))
        return fetchAndRenderTests(code, elementType, context.subject?.profileCode)
    }

    private fun fetchAndRenderTests(
        code: String,
        elementType: ElementType,
        profileCode: String?,
    ): ToolExecutionResult {
        val tests = findMatchingTests(code, elementType, profileCode)
        if (tests.isEmpty()) return ToolExecutionResult.Success(noTestsMessage(code, elementType))
        return ToolExecutionResult.Success(render(code, tests))
    }

    private fun findMatchingTests(
        code: String,
        elementType: ElementType,
        profileCode: String?,
    ): List<GetTestCaseResult> {
        // The list entries are only used for their name and modified date; the full details are
        // loaded one by one below.
        val tests = testCaseFacade.getTestCaseList(GetTestCaseListQuery())
        // Sorting is eager over the whole list, but later steps run lazily per element. After the
        // tenth match, fetching stops. When fewer than ten match, all of the newest 50 are
        // fetched. Example: with 120 tests and matches at positions 3 and 40, all 50 are fetched
        // and two are returned.
        return tests.asSequence()
            .sortedByDescending { it.modifiedDate }
            .take(MAX_SCANNED_TESTS)
            .mapNotNull { fetchTest(it.name, profileCode) }
            .filter { exercises(it, code, elementType) }
            .take(MAX_MATCHING_TESTS)
            .toList()
    }

    private fun exercises(test: GetTestCaseResult, code: String, elementType: ElementType): Boolean =
        test.elements.any { it.code == code && it.type == elementType }

    private fun fetchTest(name: String, profileCode: String?): GetTestCaseResult? =
        runCatching { testCaseFacade.getTestCase(GetTestCaseQuery(name, profileCode)) }.getOrNull()

    private fun noTestsMessage(code: String, elementType: ElementType): String =
        "No saved test cases exercise ${ElementToolSupport.label(elementType)} $code " +
                "(checked up to $MAX_SCANNED_TESTS newest test cases). Suggest the user create one " +
                "in the Studio tester — tests double as usage examples."

    private fun render(code: String, tests: List<GetTestCaseResult>): String =
        tests.joinToString(
            separator = "\n\n",
            prefix = "Test cases exercising $code (run one with run_element_test):\n\n",
        ) { test -> renderTest(code, test) }

    /**
     * trimEnd drops the newline left by the last appendLine, so the blank-line separator in render
     * alone spaces the tests.
     */
    private fun renderTest(code: String, test: GetTestCaseResult): String = buildString {
        appendLine("Test: ${test.name}")
        appendArguments(test)
        appendExpectations(code, test)
    }.trimEnd()

    private fun StringBuilder.appendArguments(test: GetTestCaseResult) {
        // Tests without arguments get no "Input context:" header at all.
        if (test.arguments.isEmpty()) return
        appendLine("Input context:")
        test.arguments.forEach {
            appendLine("- ${it.code} [${it.type.unwrap()}] = ${it.value}")
        }
    }

    private fun StringBuilder.appendExpectations(code: String, test: GetTestCaseResult) {
        // Every element in the test gets an expected-result line, not only the discussed one. The
        // marker is set by code equality alone.
        test.elements.forEach { element ->
            val marker = if (element.code == code) " <- the discussed element" else ""
            appendLine("Expected ${element.type} ${element.code}: ${element.expectedResult.value}$marker")
        }
    }
}

/**
 * Caps the getTestCase calls per execution at 50.
 */
private const val MAX_SCANNED_TESTS = 50

/**
 * Caps how many matching tests are rendered.
 */
private const val MAX_MATCHING_TESTS = 10
