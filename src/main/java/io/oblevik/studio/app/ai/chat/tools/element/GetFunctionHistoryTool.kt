/*
 * Lists the recorded change events of a function as text for the chat agent. execute takes the
 * function code from the input or from the conversation's subject, then asks FunctionFacade for
 * that function's history within the subject's profile. An empty history gives a one-line notice.
 * Otherwise render sorts the events newest first, keeps at most MAX_EVENTS of them and writes one
 * line per event, each carrying the eventId that get_historical_function accepts.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.function.dto.GetFunctionHistoryQuery
import io.oblevik.studio.app.function.usecases.FunctionFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

/**
 * Cap on the events written into the reply; older events beyond it are dropped, and the header
 * then says how many were shown.
 */
private const val MAX_EVENTS = 20

class GetFunctionHistoryTool(
    private val functionFacade: FunctionFacade,
) : AgentTool {

    /**
     * The only subject type this tool declares is a function.
     */
    override val subjects = setOf(ChatSubjectType.FUNCTION)

    override val definition = ToolDefinition(
        name = "get_function_history",
        description = "Returns the change history of a Oblevik function " +
            "(who changed it, when and how). Use for questions like \"what changed recently\" " +
            "or \"who last modified this\". Each entry carries the eventId accepted by " +
            "get_historical_function. Call without arguments for the function this " +
            "conversation is about.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string("Function code. Omit to read the conversation's function."),
            ),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // If no code can be found, the missingCode result is returned and the facade is never
        // queried.
        val code = ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.FUNCTION)
            ?: return ElementToolSupport.missingCode("function")
        val events = functionFacade.getFunctionHistory(
            GetFunctionHistoryQuery(
                code = code,
                profileCode = context.subject?.profileCode,
            ),
        )
        // An empty history gets a plain sentence instead of a header with no lines under it.
        return ToolExecutionResult.Success(
            if (events.isEmpty()) "No history recorded for function $code." else render(code, events),
        )
    }

    private fun render(code: String, events: List<StudioFunctionHistoryEvent>): String {
        // The events are sorted here whatever order the facade returns them in, so the take below
        // keeps the newest ones.
        val newestFirst = events.sortedByDescending { it.date }
        val shown = newestFirst.take(MAX_EVENTS)
        return buildString {
            append("History of $code, newest first")
            // Example: with 35 events the header reads "(showing 20 of 35)"; with 20 or fewer
            // events no note is added.
            if (shown.size < newestFirst.size) {
                append(" (showing ${shown.size} of ${newestFirst.size})")
            }
            append(":")
            shown.forEach { event ->
                val message = event.message?.takeIf(String::isNotBlank)?.let { " — $it" } ?: ""
                append("\n- [eventId ${event.id}] ${event.date} ${event.author}: ${event.operation}$message")
            }
        }
    }
}
