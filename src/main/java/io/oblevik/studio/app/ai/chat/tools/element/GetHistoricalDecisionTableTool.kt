/*
 * Shows a decision table as it was at a past change event, optionally with the matrix rows of that
 * moment. execute needs a numeric eventId and a table code, taken from the input or from the
 * conversation's subject. renderHistoricalTable joins the historical definition, loaded through
 * DecisionTableFacade and laid out by DecisionTableInfoRenderer, with an optional matrix section
 * read from MatrixFacade. A failure while loading the definition propagates. A failure while
 * loading the matrix becomes an "unavailable" line, so the definition text is still returned.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableFacade
import io.oblevik.studio.app.matrix.MatrixFacade
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixQuery
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixResult
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import org.springframework.data.domain.PageRequest

/**
 * Both the upper bound and the default for maxRows, matching the 1-30 range stated in the schema.
 */
private const val MAX_ROWS = 30

class GetHistoricalDecisionTableTool(
    private val decisionTableFacade: DecisionTableFacade,
    private val matrixFacade: MatrixFacade,
) : AgentTool {

    override val subjects = setOf(ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_historical_decision_table",
        description = "Returns a HISTORICAL version of a decision table — its definition " +
            "and, optionally, its matrix rows — as they looked at a past change event. " +
            "Use for questions like \"how did it work before the change\" or to compare versions. " +
            "`eventId` comes from get_decision_table_history (call it first). " +
            "Call without `code` for the conversation's table. Pass `includeMatrix=true` to also " +
            "fetch matrix rows as they were at that event (up to `maxRows`, default 30).",
        inputSchema = JsonSchema(
            properties = mapOf(
                "eventId" to SchemaTypes.integer("Change event id from get_decision_table_history."),
                "code" to SchemaTypes.string("Decision table code. Omit for the conversation's table."),
                "includeMatrix" to SchemaTypes.boolean_("Also fetch matrix rows as they were at this event. Default false."),
                "maxRows" to SchemaTypes.integer("Matrix rows to fetch when includeMatrix=true, 1-30. Default 30."),
            ),
            required = listOf("eventId"),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        // Any JSON number is accepted and toInt drops the fraction, so 12.7 becomes 12; a string
        // such as "12" is not a Number and counts as missing.
        val eventId = (input["eventId"] as? Number)?.toInt()
            ?: return ElementToolSupport.requiredParam("eventId")
        // eventId is checked before the code, so when both are absent the missing eventId is the
        // error reported.
        val code = ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.DECISION_TABLE)
            ?: return ElementToolSupport.missingCode("decision table")

        return renderHistoricalTable(code, eventId, context.subject?.profileCode, input)
    }

    private fun renderHistoricalTable(
        code: String,
        eventId: Int,
        profileCode: String?,
        input: Map<String, Any?>,
    ): ToolExecutionResult {
        // The definition is built first; if loading it throws, the matrix is never requested.
        val definition = renderDefinition(code, eventId, profileCode)
        val matrix = matrixSection(input, code, eventId, profileCode)
        return ToolExecutionResult.Success(definition + matrix)
    }

    private fun renderDefinition(code: String, eventId: Int, profileCode: String?): String {
        val historical = fetchHistoricalDefinition(code, eventId, profileCode)
        val view = DecisionTableInfoRenderer.View.from(code, historical)
        // The header comes before the renderer's output so the agent reads this as a past version,
        // not the current one.
        return header(code, eventId) + "\n" + DecisionTableInfoRenderer.render(view)
    }

    private fun fetchHistoricalDefinition(
        code: String,
        eventId: Int,
        profileCode: String?,
    ): GetHistoricalDecisionTableResult = decisionTableFacade.getHistoricalDecisionTable(
        GetHistoricalDecisionTableQuery(code = code, eventId = eventId, profileCode = profileCode),
    )

    private fun header(code: String, eventId: Int): String =
        "HISTORICAL version of $code (event $eventId) — not the current definition:"

    private fun matrixSection(
        input: Map<String, Any?>,
        code: String,
        eventId: Int,
        profileCode: String?,
    ): String {
        // Only a Boolean true turns the matrix on; a missing value or the string "true" adds
        // nothing.
        if (input["includeMatrix"] != true) return ""
        // A blank line separates the matrix section from the definition.
        return "\n\n" + matrixMessage(fetchHistoricalMatrix(code, eventId, profileCode, maxRows(input)), eventId)
    }

    // Any failure while loading the historical matrix yields null, reported as unavailable.
    private fun fetchHistoricalMatrix(
        code: String,
        eventId: Int,
        profileCode: String?,
        maxRows: Int,
    ): SearchHistoricalMatrixResult? = runCatching {
        // Only the first page of maxRows rows is requested, so rows beyond that limit are never
        // loaded.
        matrixFacade.searchHistoricalMatrix(
            SearchHistoricalMatrixQuery(
                code,
                eventId,
                null,
                PageRequest.of(0, maxRows),
                profileCode,
            ),
        )
    }.getOrNull()

    /**
     * A null matrix means the fetch failed, and it is reported as unavailable for that event.
     */
    private fun matrixMessage(matrix: SearchHistoricalMatrixResult?, eventId: Int): String =
        if (matrix != null) renderMatrix(matrix) else "Matrix at event $eventId is unavailable."

    private fun renderMatrix(result: SearchHistoricalMatrixResult): String {
        // An empty result gives a short notice with no scope line.
        if (result.entries.isEmpty()) return "Matrix at this event has no rows."
        return result.entries.joinToString(
            separator = "\n",
            prefix = "Matrix at this event (${matrixScope(result)}):\n",
        ) { renderMatrixRow(it) }
    }

    private fun matrixScope(result: SearchHistoricalMatrixResult): String {
        // Example: with metadata.rowCount 45 and maxRows 30 the scope reads "first 30 of 45 rows";
        // with rowCount 12 it reads "COMPLETE matrix, all 12 rows".
        val complete = result.metadata.rowCount == result.entries.size
        return when {
            complete -> "COMPLETE matrix, all ${result.entries.size} rows"
            else -> "first ${result.entries.size} of ${result.metadata.rowCount} rows"
        }
    }

    /**
     * Each entry becomes one line, with its values joined by " | ".
     */
    private fun renderMatrixRow(entry: SearchHistoricalMatrixResult.Entry): String =
        "- " + entry.values.joinToString(" | ")

    /**
     * Examples: 0 becomes 1, 100 becomes 30, 5.9 becomes 5, and a missing or non-numeric value
     * becomes 30.
     */
    private fun maxRows(input: Map<String, Any?>): Int =
        (input["maxRows"] as? Number)?.toInt()?.coerceIn(1, MAX_ROWS) ?: MAX_ROWS
}
