/*
 * Exposes a chat-agent tool that fetches one decision table's definition through
 * DecisionTableFacade and returns it as rendered text. execute gets the table code from
 * ElementToolSupport.codeOrSubject, which receives the input, the context and the DECISION_TABLE
 * subject type. If no code comes back, execute returns the missing-code result without querying.
 * Otherwise the query is scoped to the subject's profile and sends head = false, with null region
 * and null version. DecisionTableInfoRenderer then turns the code and table into a View and
 * renders it as the success payload.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType

class GetDecisionTableInfoTool(
    private val decisionTableFacade: DecisionTableFacade,
) : AgentTool {

    /**
     * The tool is offered in function conversations as well as decision-table ones, because a
     * function body can read a table through oblevik.get* or hyperon.get*.
     */
    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_decision_table_info",
        description = "Returns the definition of a Oblevik decision table: input levels (columns " +
                "the runtime matches against), output levels and metadata. Use when the discussed " +
                "element reads a decision table via oblevik.get*(...) or the legacy alias " +
                "hyperon.get*(...) and you need to know what that table takes and returns. Call " +
                "without `code` for the table this conversation is about. Does not return matrix " +
                "rows — use get_matrix_rows for actual values.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string(
                    "Decision table code, exactly as referenced in the function body. Omit to read the conversation's table."
                ),
            )
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        val code = ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.DECISION_TABLE)
            ?: return ElementToolSupport.missingCode("decision table")

        // When the conversation has no subject, the profile code is sent as null.
        val subject = context.subject
        val table = decisionTableFacade.getDecisionTable(
            GetDecisionTableQuery(
                code = code,
                profileCode = subject?.profileCode,
                head = false,
                regionCode = null,
                versionNumber = null,
            )
        )

        // The requested code is passed alongside the table, so the rendered text names the table
        // exactly as the caller referenced it.
        val view = DecisionTableInfoRenderer.View.from(code, table)
        return ToolExecutionResult.Success(DecisionTableInfoRenderer.render(view))
    }
}
