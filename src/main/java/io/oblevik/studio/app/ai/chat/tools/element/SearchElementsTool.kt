/*
 * Turns a free-text phrase into a text list of matching function, decision table and flow codes.
 * execute builds a SearchQuery for the conversation's profile and sends it to SearchFacade. render
 * then groups the hits into one section per element type, each holding distinct codes capped at
 * MAX_MATCHES_PER_TYPE. Types with no usable codes are left out, and a note is appended when the
 * facade reports that it reached its result limit.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.search.SearchFacade
import io.oblevik.studio.app.search.`in`.port.SearchQuery
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement
import io.oblevik.studio.domain.search.SearchResult

/**
 * The cap applies after duplicates are removed. With 14 distinct codes, the first 10 are shown and
 * the header notes "showing 10 of 14".
 */
private const val MAX_MATCHES_PER_TYPE = 10

/**
 * Resolves a natural-language reference ("the discount rules table") into candidate element codes
 * via the Studio's like-search.
 */
class SearchElementsTool(
    private val searchFacade: SearchFacade
) : AgentTool {

    override val subjects = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "search_elements",
        description = "Finds functions, decision tables and flows matching the given text " +
            "(Studio like-search over codes, descriptions, tags and function/flow bodies — source " +
            "comments count too). Use when the user refers to an element WITHOUT its exact code " +
            "(\"the discount function\", \"tariff table\") — then continue with the matching get_* " +
            "tool on the found code.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "query" to SchemaTypes.string(
                    "Text to search for. Element codes are usually English — prefer short English " +
                        "keywords (e.g. \"premium\", \"vehicle\") and retry with synonyms or a " +
                        "translation before giving up."
                )
            ),
            required = listOf("query")
        )
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        val query = ElementToolSupport.stringArg(input, "query")
            ?: return ElementToolSupport.requiredParam("query")
        // The profile code is null when the conversation has no subject, and it is passed into the
        // query as is.
        val result = searchFacade.search(searchQuery(query, context.subject?.profileCode)).searchResult
        return ToolExecutionResult.Success(render(query, result))
    }

    /**
     * Decision tables are matched on code, description and tag, while functions and flows are
     * matched on code, tag and body. The other positional configuration values are passed as
     * given.
     */
    private fun searchQuery(phrase: String, profileCode: String?) =
        SearchQuery(
            profileCode = profileCode,
            searchPhrase = phrase,
            configuration = SearchQuery.SearchConfiguration(
                true,
                setOf(
                    DecisionTableElement.DECISION_TABLE_CODE,
                    DecisionTableElement.DECISION_TABLE_DESCRIPTION,
                    DecisionTableElement.DECISION_TABLE_TAG
                ),
                null,
                setOf(
                    FunctionElement.FUNCTION_CODE,
                    FunctionElement.FUNCTION_TAG,
                    FunctionElement.FUNCTION_BODY
                ),
                setOf(
                    FlowElement.FLOW_CODE,
                    FlowElement.FLOW_TAG,
                    FlowElement.FLOW_BODY
                ),
                null,
                null,
                null
            )
        )

    private fun render(query: String, result: SearchResult): String {
        // Sections appear in the fixed order functions, decision tables, flows, and listOfNotNull
        // drops any type that produced no codes.
        val sections = listOfNotNull(
            renderSection("Functions", result.function),
            renderSection("Decision tables", result.decisionTable),
            renderSection("Flows", result.flow)
        )
        // This also happens when hits exist but none has a usable name, since such entries yield
        // no code.
        if (sections.isEmpty()) return "Nothing matches \"$query\"."
        // The limit note is added only when at least one section is shown, because an empty result
        // returns before this line.
        val truncated = if (result.searchReachedLimit) "\n\n(search reached its result limit; list may be incomplete)" else ""
        return sections.joinToString("\n\n") + truncated
    }

    private fun renderSection(label: String, entries: List<SearchResult.Entry>): String? {
        // Entries with the same code collapse to one line, keeping the order of first appearance.
        // Entries whose name is null or blank are dropped.
        val codes = entries.mapNotNull { entryCode(it) }.distinct()
        if (codes.isEmpty()) return null
        val shown = codes.take(MAX_MATCHES_PER_TYPE)
        val more = if (shown.size < codes.size) " (showing ${shown.size} of ${codes.size})" else ""
        // With two codes and no truncation, the output is "Functions:" followed by "- a" and "- b"
        // on separate lines.
        return shown.joinToString(prefix = "$label$more:\n", separator = "\n") { "- $it" }
    }

    /** Flow hits carry a "{FLOW}" marker in front of the code — strip it. */
    private fun entryCode(entry: SearchResult.Entry): String? =
        entry.location.name?.takeIf { it.isNotBlank() }?.removePrefix("{FLOW}")
}
