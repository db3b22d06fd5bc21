package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.test.dto.RunTestCaseResult
import io.oblevik.studio.domain.test.vo.ElementResult

/** Maximum characters of one rendered value or message. */
private const val MAX_RESULT_VALUE_CHARS = 500

/** Maximum element messages shown per element. */
private const val MAX_MESSAGES_PER_ELEMENT = 3

/**
 * Renders a [RunTestCaseResult] as a compact, bounded summary. Computed values and messages
 * are truncated to [MAX_RESULT_VALUE_CHARS]; at most [MAX_MESSAGES_PER_ELEMENT] messages are
 * shown per element.
 */
object TestResultRenderer {

    /**
     * The header line is always present and elements follow one per line; trimEnd drops the
     * newline left by the last appendLine.
     */
    fun render(title: String, result: RunTestCaseResult): String = buildString {
        appendLine(
            "$title: ${result.successes} passed, ${result.failures} failed, ${result.errors} errors " +
                "(${result.evaluationTime} ms)",
        )
        result.elements.forEach { element ->
            appendLine(renderElement(element))
        }
    }.trimEnd()

    private fun renderElement(element: ElementResult): String = buildString {
        append("- ${element.code} [${element.status}]")
        append(" computed=${truncatedValue(element.computedResult.values)}")
        // Expected is left out when blank, so elements without an expectation show only the
        // computed value.
        element.expectedResult.value.takeIf { it.isNotBlank() }?.let { append(" expected=$it") }
        // Messages past the third are dropped with no marker of how many were cut.
        element.messages.take(MAX_MESSAGES_PER_ELEMENT).forEach { message ->
            append("\n  ${message.type}: ${ElementToolSupport.truncated(message.message, MAX_RESULT_VALUE_CHARS)}")
        }
    }

    private fun truncatedValue(value: Any?): String =
        ElementToolSupport.truncated(value?.toString() ?: "(null)", MAX_RESULT_VALUE_CHARS)
}
