package io.oblevik.studio.app.ai.common.usecases

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.search.`in`.port.FindUsagesQuery
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.search.out.port.SearchExternalQuery
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.flow.Node
import io.oblevik.studio.domain.search.SearchResult
import io.oblevik.studio.domain.search.SearchTargetType

/**
 * Builds the "Used by" section for an element by running find-usages through
 * [SearchExternalPort] and rendering the result as human-readable bullets.
 *
 * Usages located inside flows are enriched, best-effort, with the ids and labels
 * of the flow nodes that reference the element.
 */
class UsagesContextResolver(
    private val searchExternalPort: SearchExternalPort,
    // used to enrich per-flow lines with the id/label of nodes referencing the element
    private val getFlowPort: GetFlowPort,
) {

    /**
     * Returns a "Used by — …" block for the given element, or an empty string when
     * find-usages failed or produced no results.
     */
    fun build(
        code: String,
        profileCode: String?,
        target: SearchTargetType,
    ): String {
        val payload = fetchUsages(code, profileCode, target) ?: return ""
        // With no entries, no header is emitted either, so the section never appears empty.
        if (payload.entries.isEmpty()) return ""
        return renderSection(payload, code, profileCode, target)
    }

    /**
     * Runs find-usages via the external port and collects bullet entries.
     * Returns null (without throwing) when the query fails — the section is
     * non-critical — and logs at DEBUG level so the reason stays discoverable.
     */
    private fun fetchUsages(
        elementCode: String,
        profileCode: String?,
        targetType: SearchTargetType,
    ): UsagesPayload? = runCatching {
        searchExternalPort.search(buildQuery(elementCode, profileCode, targetType)).searchResult
    }.map { result ->
        UsagesPayload(entries = collectEntries(result), reachedLimit = result.searchReachedLimit)
    }.onFailure { e ->
        logger.debug { "Find-usages skipped for $elementCode: ${e.message}" }
    }.getOrNull()

    private fun renderSection(
        payload: UsagesPayload,
        elementCode: String,
        profileCode: String?,
        targetType: SearchTargetType,
    ): String {
        // Only the shown entries go to render, so at most MAX_USAGES flow lookups run per build,
        // however many usages were found.
        val shown = payload.entries.take(MAX_USAGES)
        return buildString {
            append(usagesHeader(targetType, shown.size, payload.entries.size, payload.reachedLimit))
            shown.forEach { usage ->
                append('\n')
                append("- ").append(render(usage, elementCode, profileCode, targetType))
            }
        }
    }

    /**
     * Outcome of a find-usages pass. [reachedLimit] records whether find-usages stopped at its
     * own internal result cap, in which case the rendered list is incomplete even before the
     * [MAX_USAGES] display cut.
     */
    private data class UsagesPayload(
        val entries: List<Usage>,
        val reachedLimit: Boolean,
    )

    /**
     * A usage entry that is either a single plain line or a reference inside a flow whose
     * code is known and whose nodes can be enriched.
     */
    private sealed interface Usage {

        /** A usage rendered as a single line without node enrichment. */
        data class Plain(val text: String) : Usage

        /** A usage located inside [flowCode]; the referencing nodes are resolved at render time. */
        data class InFlow(val flowCode: String) : Usage
    }

    private fun buildQuery(
        elementCode: String,
        profileCode: String?,
        targetType: SearchTargetType,
    ): SearchExternalQuery = SearchExternalQuery.from(FindUsagesQuery(elementCode, profileCode, targetType))

    private fun collectEntries(result: SearchResult): List<Usage> {
        // Entries are added in a fixed order: functions, flows, decision tables, then domain
        // elements. Later categories are the first to fall past the MAX_USAGES cut.
        val entries = mutableListOf<Usage>()
        result.function.forEach { entries.add(Usage.Plain("function: ${describe(it)}")) }
        result.flow.forEach { entry ->
            val flowCode = entry.location.name?.takeIf { it.isNotBlank() }
            entries.add(
                if (flowCode != null) Usage.InFlow(flowCode) else Usage.Plain("flow: ${describe(entry)}"),
            )
        }
        result.decisionTable.forEach { entries.add(Usage.Plain("decision table: ${describe(it)}")) }
        result.domain.forEach { entries.add(Usage.Plain("domain element: ${describe(it)}")) }
        return entries
    }

    private fun render(
        usage: Usage,
        elementCode: String,
        profileCode: String?,
        targetType: SearchTargetType,
    ): String = when (usage) {
        is Usage.Plain -> usage.text
        is Usage.InFlow -> "flow: ${usage.flowCode}" +
            nodesClause(usage.flowCode, elementCode, profileCode, targetType)
    }

    /**
     * Looks up the flow in the given profile and lists the ids/labels of the nodes that
     * reference [elementCode]; returns an empty string when none can be identified (best-effort).
     */
    private fun nodesClause(
        flowCode: String,
        elementCode: String,
        profileCode: String?,
        targetType: SearchTargetType,
    ): String = referencingNodes(flowCode, elementCode, profileCode, targetType)
        .takeIf { it.isNotEmpty() }
        ?.joinToString(prefix = " — ", separator = ", ") { node -> "node ${node.id} '${node.label}'" }
        .orEmpty()

    /**
     * A node belonging to the referencing flow whose action references the edited element.
     */
    private data class ReferencingNode(val id: String, val label: String)

    /**
     * Fetches the referencing flow and returns its nodes whose action references the edited
     * element (best-effort); returns an empty list when the flow cannot be fetched.
     */
    private fun referencingNodes(
        flowCode: String,
        elementCode: String,
        profileCode: String?,
        targetType: SearchTargetType,
    ): List<ReferencingNode> = runCatching {
        // A failed lookup only drops the node clause. The "flow: <code>" line is still rendered.
        getFlowPort.handle(GetFlowEvent(code = toFlowPortCode(flowCode), profileCode = profileCode))
    }.map { flow ->
        flow.body?.nodes.orEmpty().mapNotNull { node -> toReferencingNode(node, elementCode, targetType) }
    }.onFailure { e ->
        logger.debug { "Node lookup skipped for flow $flowCode: ${e.message}" }
    }.getOrElse { emptyList() }

    /**
     * Strips the `{FLOW}` location prefix reported by find-usages and applies the runtime
     * flow prefix expected by [GetFlowPort].
     */
    private fun toFlowPortCode(flowCode: String): String = FlowPrefix.withPrefix(flowCode.removePrefix("{FLOW}"))

    /** Maps a referencing flow node to a [ReferencingNode] when its action references [elementCode], else null. */
    private fun toReferencingNode(
        node: Node,
        elementCode: String,
        targetType: SearchTargetType,
    ): ReferencingNode? {
        // A node without an action can never count as referencing the element.
        val action = node.action ?: return null
        val references = when (action.type) {
            // An action of the element's own kind must name it exactly, ignoring case. Only
            // expression actions are searched for the code as a token inside a larger body.
            toActionType(targetType) -> action.value.equals(elementCode, ignoreCase = true)
            ActionType.EXPRESSION -> containsCode(action.value, elementCode)
            else -> false
        }
        // The label shown comes from the node's action, not from the node itself.
        return if (references) ReferencingNode(node.id, action.label) else null
    }

    private fun toActionType(targetType: SearchTargetType): ActionType = when (targetType) {
        SearchTargetType.FUNCTION -> ActionType.FUNCTION
        SearchTargetType.DECISION_TABLE -> ActionType.DECISION_TABLE
        SearchTargetType.FLOW -> ActionType.FLOW
    }

    /** Case-insensitive containment of [code] as a whole token inside [body]. */
    private fun containsCode(body: String, code: String): Boolean {
        // The look-arounds make the match a whole token, where dots and hyphens count as part of a
        // name. For code "tax", "tax(x)" matches, but "surtax", "tax.rate", "my.tax" and "tax-2"
        // do not. Regex.escape makes any regex metacharacters in the code match literally.
        val pattern = "(?<![\\w.\\-])" + Regex.escape(code) + "(?![\\w.\\-])"
        return Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(body)
    }

    /**
     * Renders a [SearchResult.Entry] as a single line from its location name and
     * additional name, falling back to the search element when both are blank.
     */
    private fun describe(entry: SearchResult.Entry): String {
        val parts = listOfNotNull(
            entry.location.name?.takeIf { it.isNotBlank() },
            entry.location.additionalName?.toString()?.takeIf { it.isNotBlank() },
        ).joinToString(" / ")
        // The search element is used when both location name and additional name are blank. A
        // single non-blank part is shown without the " / " separator.
        return parts.ifBlank { entry.searchElement.toString() }
    }

    private fun usagesHeader(
        targetType: SearchTargetType,
        shown: Int,
        total: Int,
        reachedLimit: Boolean,
    ): String {
        val elementType = when (targetType) {
            SearchTargetType.FUNCTION -> "function"
            SearchTargetType.DECISION_TABLE -> "decision table"
            SearchTargetType.FLOW -> "flow"
        }
        val base = "Used by — elements that reference this $elementType at runtime"
        val note = when {
            // When the display cut applies, it wins over the limit note, so only one note appears.
            // For 45 entries the header ends "(showing 30 of 45):".
            shown < total -> " (showing $shown of $total)"
            reachedLimit -> " (search reached its result limit; list may be incomplete)"
            else -> ""
        }
        return "$base$note:"
    }

    companion object {
        /** Maximum number of usages rendered in the section. */
        private const val MAX_USAGES = 30
    }
}
