/*
 * Serves an assistant tool that returns the source of a function as it stood at a past change
 * event. execute reads eventId and takes the function code from ElementToolSupport.codeOrSubject,
 * then asks FunctionFacade for that version using the subject's profile code. render turns the
 * result into text: a header naming the event, an optional description, the arguments and the
 * fenced, length-capped body.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.function.dto.GetHistoricalFunctionQuery
import io.oblevik.studio.app.function.dto.GetHistoricalFunctionResult
import io.oblevik.studio.app.function.usecases.FunctionFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

/**
 * Reads a function as it looked at a past change event, so the assistant can
 * answer "how did it work before" and compare it with the current version.
 * The `eventId` comes from get_function_history — call that first.
 */
class GetHistoricalFunctionTool(
    private val functionFacade: FunctionFacade,
) : AgentTool {

    override val subjects: Set<ChatSubjectType> = setOf(ChatSubjectType.FUNCTION)

    override val definition = ToolDefinition(
        name = "get_historical_function",
        description = "Returns the source of a HISTORICAL version of a function — how the code looked " +
            "at a past change event. Use for questions like \"how did it work before the change\" or to " +
            "compare versions. `eventId` comes from get_function_history (call it first). Call without " +
            "`code` for the conversation's function.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "eventId" to SchemaTypes.integer("Change event id from get_function_history."),
                "code" to SchemaTypes.string("Function code. Omit for the conversation's function."),
            ),
            required = listOf("eventId"),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // Any numeric value is accepted and truncated, so 7.9 becomes 7; a missing value or a
        // string such as "7" returns the required-parameter error before any lookup.
        val eventId = (input["eventId"] as? Number)?.toInt()
            ?: return ElementToolSupport.requiredParam("eventId")
        val code = ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.FUNCTION)
            ?: return ElementToolSupport.missingCode("function")

        val historical = functionFacade.getHistoricalFunction(
            GetHistoricalFunctionQuery(code = code, eventId = eventId, profileCode = context.subject?.profileCode),
        )
        return ToolExecutionResult.Success(render(historical, eventId))
    }

    private fun render(function: GetHistoricalFunctionResult, eventId: Int): String = buildString {
        // The header says this is not the current source, so the old code is not mistaken for the
        // live one.
        appendLine("HISTORICAL version of ${function.code} (event $eventId) — not the current source:")
        function.description?.takeIf { it.isNotBlank() }?.let { appendLine("Description: $it") }
        appendArguments(function)
        appendLine("Source:")
        appendLine("```${function.type.type}")
        // Bodies over MAX_BODY_CHARS (20,000) are cut here; the closing fence is appended
        // afterwards, so the block stays closed either way.
        appendLine(ElementToolSupport.truncated(function.body, MAX_BODY_CHARS))
        append("```")
    }

    private fun StringBuilder.appendArguments(function: GetHistoricalFunctionResult) {
        // A function with no arguments gets no Arguments heading at all.
        if (function.arguments.isEmpty()) return
        appendLine("Arguments:")
        function.arguments.forEach { argument ->
            val type = argument.className ?: argument.type.name
            appendLine("- ${argument.code}: $type")
        }
    }
}

// Longest function body returned before it is truncated.
private const val MAX_BODY_CHARS = 20_000
