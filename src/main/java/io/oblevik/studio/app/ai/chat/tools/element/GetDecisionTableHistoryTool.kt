/*
 * Serves get_decision_table_history in three steps: it resolves the table code from the input or a
 * decision table subject, fetches all events through DecisionTableFacade, and renders at most
 * MAX_EVENTS of them newest first. Each line shows the event id, date, author and operation, plus
 * an optional message. The header tells the model when older events were cut.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryResult
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

private const val MAX_EVENTS = 20

/**
 * Returns a decision table's change history (who changed it, when and how,
 * including matrix updates). Each entry carries the `eventId` accepted by the
 * historical-table tool.
 */
class GetDecisionTableHistoryTool(
    private val decisionTableFacade: DecisionTableFacade,
) : AgentTool {

    override val definition: ToolDefinition = ToolDefinition(
        name = "get_decision_table_history",
        description =
            "Returns the change history of a Oblevik decision table (who changed it, when and how, " +
                "including matrix updates). Use for questions like \"what changed recently\" or " +
                "\"who last modified this table\". Each entry carries the eventId accepted by " +
                "get_historical_decision_table. Call without arguments for the table this " +
                "conversation is about.",
        inputSchema = JsonSchema(
            properties = mapOf("code" to SchemaTypes.string("Decision table code. Omit to read the conversation's table.")),
        ),
    )

    override val subjects: Set<ChatSubjectType> = setOf(ChatSubjectType.DECISION_TABLE)

    override fun execute(
        input: Map<String, Any?>,
        context: ToolContext,
    ): ToolExecutionResult {
        // Only a DECISION_TABLE subject can supply the code. In a function conversation the code
        // must be given, or missingCode is returned.
        val code = ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.DECISION_TABLE)
            ?: return ElementToolSupport.missingCode("decision table")
        // The profile code is null when there is no subject, and it is passed into the history
        // query unchanged.
        val events = fetchEvents(code, context.subject?.profileCode)
        return when {
            events.isEmpty() -> ToolExecutionResult.Success(noHistoryMessage(code))
            else -> ToolExecutionResult.Success(renderHistory(code, events))
        }
    }

    private fun fetchEvents(
        code: String,
        profileCode: String?,
    ): List<GetDecisionTableHistoryResult> =
        decisionTableFacade.getDecisionTableHistory(GetDecisionTableHistoryQuery(code, profileCode))

    private fun noHistoryMessage(code: String): String =
        "No history recorded for decision table $code."

    private fun renderHistory(
        code: String,
        events: List<GetDecisionTableHistoryResult>,
    ): String {
        // Sorting happens before the cut, so the kept events are the newest by date whatever order
        // the facade returns. sortedByDescending is stable, so events with equal dates keep their
        // fetched order.
        val newestFirst = events.sortedByDescending { it.date }
        // With 35 events, 20 are shown and the header says "(showing 20 of 35)". With 20 or fewer
        // events there is no suffix.
        val shown = newestFirst.take(MAX_EVENTS)
        return shown.joinToString(
            separator = "\n",
            prefix = header(code, shown.size, newestFirst.size),
        ) { renderEvent(it) }
    }

    private fun header(
        code: String,
        shownCount: Int,
        totalCount: Int,
    ): String = "History of $code, newest first${shownOfTotalSuffix(shownCount, totalCount)}:\n"

    private fun shownOfTotalSuffix(
        shownCount: Int,
        totalCount: Int,
    ): String = when {
        shownCount < totalCount -> " (showing $shownCount of $totalCount)"
        else -> ""
    }

    private fun renderEvent(event: GetDecisionTableHistoryResult): String {
        val messageSuffix = eventMessageSuffix(event)
        // Produces lines such as "- [eventId 7] <date> <author>: <operation>", followed by the
        // message suffix. Date and operation are rendered through string templates.
        return "- [eventId ${event.id}] ${event.date} ${event.author}: ${event.operation}$messageSuffix"
    }

    private fun eventMessageSuffix(event: GetDecisionTableHistoryResult): String = when {
        // A blank or whitespace-only message adds nothing, so such lines end at the operation.
        event.message.isNotBlank() -> " — ${event.message}"
        else -> ""
    }
}
