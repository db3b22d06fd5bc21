/*
 * Gives the element tools one place to read string arguments, take an element code from the input
 * or the conversation's subject, map subject types to element types, and build the error and
 * truncation text they return. Tools call stringArg or codeOrSubject first and answer with one of
 * the INVALID_INPUT builders when these yield null.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.commons.ElementType

/**
 * Argument resolution shared by the element-related tools: a missing `code`
 * falls back to the conversation's own subject, but only when that subject has
 * the expected type.
 */
internal object ElementToolSupport {

    /**
     * Returns null for an absent key, a non-String value, or text that is blank after trimming, so
     * callers treat all three as "not given". For example, "  abc " yields "abc".
     */
    fun stringArg(
        input: Map<String, Any?>,
        name: String,
    ): String? = (input[name] as? String)?.trim()?.takeUnless { it.isEmpty() }

    /**
     * An explicit code always wins. The subject's code is used only when the subject's type equals
     * expectedType, so a FUNCTION subject never fills in a decision table code.
     */
    fun codeOrSubject(
        input: Map<String, Any?>,
        context: ToolContext,
        expectedType: ChatSubjectType,
    ): String? = stringArg(input, "code")
        ?: context.subject?.takeIf { it.type == expectedType }?.code

    fun functionSubjectCode(context: ToolContext): String? =
        context.subject
            ?.takeIf { it.type == ChatSubjectType.FUNCTION }
            ?.code

    /** The conversation's own element, when its subject is a testable one. */
    fun testableElementSubject(context: ToolContext): Pair<String, ElementType>? {
        val subject = context.subject ?: return null
        val code = subject.code ?: return null
        // A DOCS subject maps to null, so it yields null even when it has a code.
        return elementTypeOf(subject.type)?.let { code to it }
    }

    fun elementTypeOf(subjectType: ChatSubjectType): ElementType? = when (subjectType) {
        ChatSubjectType.FUNCTION -> ElementType.FUNCTION
        ChatSubjectType.DECISION_TABLE -> ElementType.DECISION_TABLE
        ChatSubjectType.DOCS -> null
    }

    fun label(type: ElementType): String = when (type) {
        ElementType.FUNCTION -> "function"
        ElementType.DECISION_TABLE -> "decision table"
        ElementType.FLOW -> "flow"
        ElementType.DOMAIN -> "domain element"
    }

    fun requiredParam(name: String): ToolExecutionResult.Error =
        ToolExecutionResult.Error("Parameter `$name` is required", "INVALID_INPUT")

    fun missingCode(elementLabel: String): ToolExecutionResult.Error =
        ToolExecutionResult.Error(
            "No $elementLabel code: pass `code` explicitly (the conversation's subject is not a $elementLabel)",
            "INVALID_INPUT",
        )

    fun missingProfile(whatIsUnavailable: String): ToolExecutionResult.Error =
        ToolExecutionResult.Error("This conversation has no profile, so $whatIsUnavailable", "INVALID_INPUT")

    fun truncated(
        text: String,
        maxChars: Int,
    ): String = if (text.length <= maxChars) {
        text
    } else {
        // Keeps exactly maxChars characters and adds a note. A 1050-character text with maxChars
        // 1000 keeps 1000 characters plus a note that 50 were omitted, so the result is longer
        // than maxChars.
        text.take(maxChars) + "\n… (truncated, ${text.length - maxChars} characters omitted)"
    }
}
