/*
 * Runs a search by loading each configured element kind with its own SQL, matching every text with
 * one shared Matcher, and passing each kind's entries through one Entries counter. Kinds are
 * collected in a fixed order (table fields, matrix cells, functions, flows, domain values, context
 * attributes), so earlier kinds use up the entry budget first. Visibility and region-version
 * filters are SQL fragments and parameters taken from WorkSessionElementStore. Decision tables are
 * loaded once and shared by the table search and the matrix search.
 */
package io.oblevik.studio.app.search.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Layout
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.search.out.port.SearchExternalQuery
import io.oblevik.studio.app.search.out.port.SearchExternalQuery.SearchConfiguration
import io.oblevik.studio.app.search.out.port.SearchExternalResult
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.flow.ActionType
import io.oblevik.studio.domain.search.ContextElement
import io.oblevik.studio.domain.search.DecisionTableElement
import io.oblevik.studio.domain.search.DecisionTableMatrixElement
import io.oblevik.studio.domain.search.DomainElement
import io.oblevik.studio.domain.search.FindUsagesTarget
import io.oblevik.studio.domain.search.FlowElement
import io.oblevik.studio.domain.search.FunctionElement
import io.oblevik.studio.domain.search.SearchResult
import io.oblevik.studio.domain.search.SearchResult.Entry
import io.oblevik.studio.domain.search.SearchResult.Entry.Location
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import tools.jackson.databind.JsonNode
import tools.jackson.databind.ObjectMapper

/**
 * Searches the elements of a profile (and the global ones) as the caller sees them: head, or the
 * copies of the caller's open work session. Element sets the configuration leaves null are not
 * searched. A phrase matches as a whole token (letters, digits, "_", "." and "-" make a token),
 * or, with likeSearch, anywhere; a matrix cell matches when it equals the phrase, or contains it
 * with likeSearch. Every query is computed afresh; it covers the region versions the caller views,
 * and with a find-usages target every region version.
 *
 * With a find-usages target, a flow body matches where one of its actions calls the target (an
 * action of the target's type naming it, or an expression action holding its code as a token).
 * An entry's location names the element holding the match (flow codes without their prefix, domain
 * elements go by path) and, where there is one, the part of it (level, tag or attribute). At most [MAX_ENTRIES]
 * entries come back; searchReachedLimit tells when there were more.
 */
@Component
class SearchJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val objectMapper: ObjectMapper,
    private val decisionTables: DecisionTableRecords,
    private val store: WorkSessionElementStore,
    private val domainElements: DomainElementRecords,
) : SearchExternalPort {

    /** Counts the matches of the phrase in a text. */
    private class Matcher(private val phrase: String, private val like: Boolean) {
        /**
         * The phrase is escaped, so its regex characters match literally. Without likeSearch, the
         * lookarounds require that no word character, "." or "-" touches the match: "rate" matches
         * in "x rate" but not in "rate_1" or "base.rate".
         */
        private val regex = Regex(
            if (like) Regex.escape(phrase) else "(?<![\\w.\\-])${Regex.escape(phrase)}(?![\\w.\\-])",
            RegexOption.IGNORE_CASE,
        )

        /**
         * Counts non-overlapping matches; a null text counts 0.
         */
        fun count(text: String?): Int = text?.let { regex.findAll(it).count() } ?: 0

        /** 1 when a matrix cell matches as a whole (or, with likeSearch, the matches in it). */
        fun cell(value: String?): Int = if (like) count(value) else if (value.equals(phrase, ignoreCase = true)) 1 else 0
    }

    /** The entries found so far, up to [MAX_ENTRIES]. */
    private class Entries {
        /**
         * Stays true once any collect has had to drop entries.
         */
        var reachedLimit = false
        private var count = 0

        /**
         * The budget is shared across calls. With 990 entries kept and 25 found, room is 10, so 10
         * are kept, the limit is flagged and the count reaches 1000; every later call keeps
         * nothing.
         */
        fun collect(block: (MutableList<Entry>) -> Unit): List<Entry> {
            val found = mutableListOf<Entry>()
            block(found)
            val room = (MAX_ENTRIES - count).coerceAtLeast(0)
            if (found.size > room) reachedLimit = true
            return found.take(room).also { count += it.size }
        }
    }

    /**
     * One function or flow row together with its tag names.
     */
    private class ElementRow(val id: Int, val code: String, val body: String?, val tags: Set<String>)

    override fun search(query: SearchExternalQuery): SearchExternalResult {
        val configuration = query.configuration
        val matcher = Matcher(query.searchPhrase, configuration.likeSearch)
        val entries = Entries()
        val profileCode = query.profileCode
        /**
         * With a find-usages target the region condition is left out, so every region version is
         * searched.
         */
        val versions = if (configuration.findUsagesTarget == null) "AND ${store.regionCondition("e")}" else ""
        /**
         * Tables are read only when the table search or the matrix search is configured.
         */
        val tables = if (configuration.decisionTableElements != null || configuration.decisionTableMatrixElements != null)
            decisionTables(profileCode, versions) else emptyList()
        val result = SearchResult(
            decisionTable = configuration.decisionTableElements?.let { elements ->
                entries.collect { found -> tables.forEach { found += decisionTableEntries(it, elements, matcher) } }
            }.orEmpty(),
            decisionTableMatrix = configuration.decisionTableMatrixElements?.takeIf { it.isNotEmpty() }?.let {
                // An empty matrix element set skips this search and its matrix row reads.
                entries.collect { found -> tables.forEach { found += matrixEntries(it, configuration, matcher) } }
            }.orEmpty(),
            function = configuration.functionElements?.let { elements ->
                entries.collect { found -> functionRows(profileCode, versions, flows = false).forEach { found += functionEntries(it, elements, matcher) } }
            }.orEmpty(),
            flow = configuration.flowElements?.let { elements ->
                entries.collect { found ->
                    functionRows(profileCode, versions, flows = true).forEach { found += flowEntries(it, elements, matcher, query) }
                }
            }.orEmpty(),
            domain = configuration.domainElements?.takeIf { DomainElement.DOMAIN_ATTRIBUTE_VALUE in it && profileCode != null }?.let {
                // The takeIf ensures profileCode is not null here, and domain values are searched
                // only when DOMAIN_ATTRIBUTE_VALUE is requested.
                entries.collect { found -> found += domainEntries(profileCode!!, matcher) }
            }.orEmpty(),
            context = configuration.contextElements?.let { elements ->
                entries.collect { found -> found += contextEntries(profileCode, elements, matcher) }
            }.orEmpty(),
            searchReachedLimit = entries.reachedLimit,
        )
        /**
         * The result is wrapped for the port.
         */
        return SearchExternalResult(result)
    }

    /** The tables the caller sees, in the versions the SQL condition [versions] (empty for all) selects. */
    private fun decisionTables(profileCode: String?, versions: String): List<DecisionTable> =
        jdbcClient.sql(
            """SELECT e.* FROM decision_table e WHERE ${profileCondition(profileCode)}
               AND ${store.visibleCondition(DecisionTableRecords.TABLE, "e")} $versions ORDER BY e.code"""
        ).param("profileCode", profileCode).param("sessionId", store.openSessionId())
            .param("regionVersions", store.regionVersionsParam())
            .query { rs, _ -> store.row(rs) }.list().map(decisionTables::table)

    /**
     * Sorting the elements fixes the entry order per table, and filterNotNull drops the elements
     * without matches.
     */
    private fun decisionTableEntries(table: DecisionTable, elements: Set<DecisionTableElement>, matcher: Matcher): List<Entry> =
        elements.sorted().flatMap { element ->
            when (element) {
                DecisionTableElement.DECISION_TABLE_CODE -> listOf(entry(element, table.code, null, matcher.count(table.code), table.code))
                DecisionTableElement.DECISION_TABLE_DESCRIPTION ->
                    listOf(entry(element, table.code, null, matcher.count(table.description), table.description))
                DecisionTableElement.DECISION_TABLE_TAG ->
                    table.tags.orEmpty().sorted().map { entry(element, table.code, it, matcher.count(it), it) }
                // The entry's additional name is the level code and its value is the level's
                // source.
                DecisionTableElement.DECISION_TABLE_LEVEL_VALUE_SOURCE ->
                    table.input.levels.map { entry(element, table.code, it.code, matcher.count(it.source), it.source) }
            }.filterNotNull()
        }

    /** Per level of a table (the configured parameter's only, when one is named), its matching cells. */
    private fun matrixEntries(table: DecisionTable, configuration: SearchConfiguration, matcher: Matcher): List<Entry> {
        // A blank parameter code counts as none, so every level is searched.
        val levels = table.levels()
        val parameterCode = configuration.decisionTableMatrixCellValueConfiguration?.parameterCode?.takeIf { it.isNotBlank() }
        val selected = levels.indices.filter { parameterCode == null || levels[it].code == parameterCode }
        if (selected.isEmpty()) return emptyList()
        // Matrix rows are read only after at least one level is selected; the table must carry an
        // id.
        val rows = decisionTables.matrixRows(table.id!!, Layout(table))
        // A row shorter than the level list yields null for the missing cell, and a null cell
        // never matches. Without likeSearch, cells "A", "a" and "B" with phrase "a" give 2
        // matches, with "A" as the value shown.
        return selected.mapNotNull { index ->
            val matching = rows.map { it.values.getOrNull(index) }.filter { matcher.cell(it) > 0 }
            entry(
                DecisionTableMatrixElement.DECISION_TABLE_MATRIX_CELL_VALUE, table.code, levels[index].code,
                matching.sumOf { matcher.cell(it) }, matching.firstOrNull(),
            )
        }
    }

    /** The function rows (or, with [flows], the flow rows) the caller sees in [versions], with their tags. */
    private fun functionRows(profileCode: String?, versions: String, flows: Boolean): List<ElementRow> =
        jdbcClient.sql(
            """SELECT e.id, e.code, e.body FROM function e WHERE ${profileCondition(profileCode)}
               AND e.code ${if (flows) "LIKE" else "NOT LIKE"} :flows
               AND ${store.visibleCondition(FunctionRecords.TABLE, "e")} $versions ORDER BY e.code"""
        ).param("profileCode", profileCode).param("flows", FunctionRecords.FLOW_CODES).param("sessionId", store.openSessionId())
            .param("regionVersions", store.regionVersionsParam())
            .query { rs, _ -> Triple(rs.getInt("id"), rs.getString("code"), rs.getString("body")) }.list()
            .map { (id, code, body) ->
                val tags = jdbcClient.sql("SELECT tag_name FROM function_tag WHERE function_id = :id ORDER BY tag_name")
                    .param("id", id).query(String::class.java).set()
                // Tags are read with one extra query per row.
                ElementRow(id, code, body, tags)
            }

    private fun functionEntries(row: ElementRow, elements: Set<FunctionElement>, matcher: Matcher): List<Entry> =
        elements.sorted().flatMap { element ->
            when (element) {
                FunctionElement.FUNCTION_CODE -> listOf(entry(element, row.code, null, matcher.count(row.code), row.code))
                FunctionElement.FUNCTION_TAG -> row.tags.map { entry(element, row.code, it, matcher.count(it), it) }
                // A body match returns no value text.
                FunctionElement.FUNCTION_BODY -> listOf(entry(element, row.code, null, matcher.count(row.body), null))
            }.filterNotNull()
        }

    private fun flowEntries(row: ElementRow, elements: Set<FlowElement>, matcher: Matcher, query: SearchExternalQuery): List<Entry> {
        // The flow code is used without its prefix, both for the location and for matching.
        val code = FlowPrefix.withoutPrefix(row.code)
        return elements.sorted().flatMap { element ->
            when (element) {
                FlowElement.FLOW_CODE -> listOf(entry(element, code, null, matcher.count(code), code))
                FlowElement.FLOW_TAG -> row.tags.map { entry(element, code, it, matcher.count(it), it) }
                FlowElement.FLOW_BODY -> listOf(
                    entry(element, code, null, flowBodyMatches(row.body, matcher, query), null)
                )
            }.filterNotNull()
        }
    }

    /**
     * The matches in a flow body: its actions calling the find-usages target, or else the matches
     * in its text values. A body that is no JSON is searched as text.
     */
    private fun flowBodyMatches(body: String?, matcher: Matcher, query: SearchExternalQuery): Int {
        // An empty or null body has no matches.
        if (body.isNullOrBlank()) return 0
        // A body that cannot be parsed as JSON is matched as plain text.
        val tree = runCatching { objectMapper.readTree(body) }.getOrNull() ?: return matcher.count(body)
        val target = query.configuration.findUsagesTarget
        // Without a target, every string value anywhere in the tree is searched, but field names
        // are not. With a target, only objects whose "type" and "value" are both strings count.
        return nodes(tree).sumOf { node ->
            when {
                target == null -> if (node.isString) matcher.count(node.asString()) else 0
                node.isObject && node.path("type").isString && node.path("value").isString ->
                    actionMatches(node.path("type").asString(), node.path("value").asString(), target, query.searchPhrase, matcher)
                else -> 0
            }
        }
    }

    private fun actionMatches(type: String, value: String, target: FindUsagesTarget, code: String, matcher: Matcher): Int =
        when (type) {
            // An action of the target's type counts once when its value equals the searched code,
            // with prefixes stripped and case ignored; an expression action counts its token
            // matches.
            target.name -> if (FlowPrefix.withoutPrefix(value).equals(FlowPrefix.withoutPrefix(code), ignoreCase = true)) 1 else 0
            ActionType.EXPRESSION.name -> matcher.count(value)
            else -> 0
        }

    /**
     * Yields the node itself and then, depth first, every nested field value and array element.
     */
    private fun nodes(node: JsonNode): Sequence<JsonNode> = sequenceOf(node) + node.values().asSequence().flatMap(::nodes)

    /** The attribute values (dynamic ones too) of the elements of the profile's tree, by element path. */
    private fun domainEntries(profileCode: String, matcher: Matcher): List<Entry> {
        // Rows marked as references are skipped; dynamic attributes count only when they have a
        // value.
        val view = domainElements.view(profileCode)
        return view.rows.filterNot { it.reference }.flatMap { row ->
            val values = row.values.map { (code, value) -> code to value.value } +
                row.dynamics.mapNotNull { dynamic -> dynamic.value?.let { dynamic.code to it.value } }
            values.mapNotNull { (code, value) ->
                entry(DomainElement.DOMAIN_ATTRIBUTE_VALUE, view.path(row), code, matcher.count(value), value)
            }
        }
    }

    private fun contextEntries(profileCode: String?, elements: Set<ContextElement>, matcher: Matcher): List<Entry> {
        // Without a profile, no context types are searched, since the query selects by profile
        // code only.
        if (profileCode == null) return emptyList()
        return jdbcClient.sql(
            """SELECT t.name AS type_name, a.name, a.description FROM context_type t
               JOIN context_type_attribute a ON a.type_id = t.id WHERE t.profile_code = :profileCode
               ORDER BY t.name, a.sort_order"""
        ).param("profileCode", profileCode).query { rs, _ ->
            val type = rs.getString("type_name")
            val name = rs.getString("name")
            val description = rs.getString("description")
            // Each attribute row can give one entry per requested element; the per-row lists are
            // flattened afterwards.
            elements.sorted().mapNotNull { element ->
                when (element) {
                    ContextElement.CONTEXT_ATTRIBUTE_NAME -> entry(element, type, name, matcher.count(name), name)
                    ContextElement.CONTEXT_ATTRIBUTE_DESCRIPTION -> entry(element, type, name, matcher.count(description), description)
                }
            }
        }.list().flatten()
    }

    /** An entry, or null without matches. */
    private fun entry(element: SearchResult.SearchElement, name: String, additionalName: String?, matches: Int, value: String?) =
        if (matches > 0) Entry(element, Location(name, additionalName), matches, value) else null

    /**
     * Without a profile, only global rows (null profile code) are searched; with one, the
     * profile's rows and the global rows are.
     */
    private fun profileCondition(profileCode: String?) =
        if (profileCode == null) "e.profile_code IS NULL" else "(e.profile_code = :profileCode OR e.profile_code IS NULL)"

    private companion object {
        /**
         * The limit covers all element kinds together, not each kind separately.
         */
        const val MAX_ENTRIES = 1000
    }
}
