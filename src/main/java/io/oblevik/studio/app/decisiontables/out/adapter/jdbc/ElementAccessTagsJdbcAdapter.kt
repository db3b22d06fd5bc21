/*
 * Finds the access-control tags of a decision table, function or flow by code, and turns each tag
 * into one write grant and one read grant. Each handler passes its table, tag table and id column
 * to accessTags. That method first collects the ids of every row the caller's open session can
 * see, then gathers the distinct access-control tag names linked to any of those ids. When no row
 * is visible, the null passes through as a null result. Visible elements with no access-control
 * tags give two empty sets.
 */
package io.oblevik.studio.app.decisiontables.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.decisiontables.dto.GetCachedDecisionTableTagsResult
import io.oblevik.studio.app.decisiontables.dto.GetCachedFlowCategoriesResult
import io.oblevik.studio.app.decisiontables.dto.GetCachedFunctionCategoriesResult
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsPort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesPort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesPort
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The access-control tags of an element code in any profile, as the grants that read and write it
 * need (PAR_R_CAT_<tag>, PAR_W_CAT_<tag>); null when the caller sees no element of that code (one
 * their open session deleted is gone). Flows are functions whose code carries the flow prefix.
 */
@Component
class ElementAccessTagsJdbcAdapter(private val jdbcClient: JdbcClient, private val store: WorkSessionElementStore) :
    GetCachedDecisionTableAccessTagsPort, GetCachedFunctionAccessCategoriesPort, GetCachedFlowAccessCategoriesPort {

    /**
     * The write set is the first result argument and the read set the second; for example, tag
     * "HR" gives {"PAR_W_CAT_HR"} and {"PAR_R_CAT_HR"}.
     */
    override fun handle(event: GetCachedDecisionTableAccessTagsEvent) =
        accessTags("decision_table", "decision_table_tag", "decision_table_id", event.code)
            ?.let { GetCachedDecisionTableTagsResult(it.map(WRITE::plus).toSet(), it.map(READ::plus).toSet()) }

    override fun handle(event: GetCachedFunctionAccessCategoriesEvent) =
        accessTags("function", "function_tag", "function_id", event.code)
            ?.let { GetCachedFunctionCategoriesResult(it.map(WRITE::plus).toSet(), it.map(READ::plus).toSet()) }

    /**
     * Flows live in the function tables, so the code gets the flow prefix before the lookup. After
     * that it takes the same path as a function.
     */
    override fun handle(event: GetCachedFlowAccessCategoriesEvent) =
        accessTags("function", "function_tag", "function_id", FlowPrefix.withPrefix(event.code))
            ?.let { GetCachedFlowCategoriesResult(it.map(WRITE::plus).toSet(), it.map(READ::plus).toSet()) }

    private fun accessTags(table: String, tagTable: String, idColumn: String, code: String): Set<String>? {
        // The code is matched case-insensitively, so "Abc" finds "ABC". The visibility condition
        // takes its :sessionId parameter from the open session. Several rows can match, and every
        // id is kept.
        val ids = jdbcClient.sql(
            "SELECT e.id FROM $table e WHERE LOWER(e.code) = LOWER(:code) AND ${store.visibleCondition(ElementTable(table), "e")}"
        ).param("code", code).param("sessionId", store.openSessionId()).query(Int::class.java).list()
        // A missing element returns null rather than an empty set, which lets callers tell an
        // unknown code from an untagged one.
        if (ids.isEmpty()) return null
        // Only tags flagged access_control count. DISTINCT merges a tag shared by several of the
        // matching ids into one name.
        return jdbcClient.sql(
            """SELECT DISTINCT t.name FROM $tagTable et JOIN tag t ON t.name = et.tag_name
               WHERE t.access_control AND et.$idColumn IN (:ids) ORDER BY t.name"""
        ).param("ids", ids).query(String::class.java).set()
    }

    private companion object {
        const val READ = "PAR_R_CAT_"
        const val WRITE = "PAR_W_CAT_"
    }
}
