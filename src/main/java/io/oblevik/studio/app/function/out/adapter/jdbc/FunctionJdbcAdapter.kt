/*
 * Serves the function ports over JDBC by building SQL over the function table and mapping rows
 * through FunctionRecords. Each query combines a profile condition, the store's visibility and
 * region conditions and optional listing filters, and binds the session id the store reports.
 * Writes resolve the row with records.find and work on the store's session copy: they write the
 * content or code, touch the copy, then call records.record, so history holds the state after the
 * write. Rows whose code carries the flow prefix are dropped, either in SQL by NOT LIKE FLOW_CODES
 * or afterwards by comparing a code with its unprefixed form. create and visibleRows are public so
 * the file adapter can reuse them for import and extract.
 */
package io.oblevik.studio.app.function.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.out.port.FunctionDescriptor
import io.oblevik.studio.app.common.out.port.GetFunctionsEvent
import io.oblevik.studio.app.common.out.port.GetFunctionsPort
import io.oblevik.studio.app.exception.FunctionAlreadyExistsException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.Companion.FLOW_CODES
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.Companion.TABLE
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.Companion.toState
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords.State
import io.oblevik.studio.app.function.out.port.CountFunctionsEvent
import io.oblevik.studio.app.function.out.port.CountFunctionsPort
import io.oblevik.studio.app.function.out.port.CreateFunctionEvent
import io.oblevik.studio.app.function.out.port.CreateFunctionPort
import io.oblevik.studio.app.function.out.port.DeleteFunctionsEvent
import io.oblevik.studio.app.function.out.port.DeleteFunctionsPort
import io.oblevik.studio.app.function.out.port.ExistFunctionEvent
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionExtractedDataPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingEvent
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.function.out.port.RenameFunctionEvent
import io.oblevik.studio.app.function.out.port.RenameFunctionPort
import io.oblevik.studio.app.function.out.port.UpdateFunctionEvent
import io.oblevik.studio.app.function.out.port.UpdateFunctionPort
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.extract.ExtractedData
import io.oblevik.studio.domain.function.StudioFunction
import org.springframework.data.domain.Pageable
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import java.time.LocalDateTime
import java.util.Optional

/**
 * The functions: published rows and the work sessions' copies, read and written through the
 * element store (see schema.sql). Every write goes to the caller's session copy and records a
 * history event. Flows share the table, under codes with the flow prefix; they are not functions
 * here.
 */
@Component
class FunctionJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val records: FunctionRecords,
) : GetFunctionsPort, GetFunctionPort, GetFunctionListingPort, CountFunctionsPort, ExistFunctionPort,
    CreateFunctionPort, UpdateFunctionPort, RenameFunctionPort, DeleteFunctionsPort, GetFunctionExtractedDataPort {

    /**
     * The same element store FunctionRecords uses, so both adapters see one session and one set of
     * visibility rules.
     */
    private val store = records.store

    /**
     * Flows are dropped after the query here: a code equals FlowPrefix.withoutPrefix of itself
     * only when it has no flow prefix. No region condition is added, so every visible row of the
     * profile and the global ones comes back, whatever its region version.
     */
    override fun handle(event: GetFunctionsEvent): List<FunctionDescriptor> =
        jdbcClient.sql(
            "SELECT e.id, e.code FROM function e WHERE ${profileCondition(event.profileCode)} AND ${store.visibleCondition(TABLE, "e")}"
        ).param("profileCode", event.profileCode).param("sessionId", store.openSessionId())
            .query { rs, _ -> FunctionDescriptor(rs.getInt("id"), rs.getString("code")) }
            .list()
            .filter { FlowPrefix.withoutPrefix(it.code) == it.code }

    override fun handle(event: GetFunctionEvent): StudioFunction {
        // A builder rather than an exception, so the detailed exception is made only on failure; a
        // null region, version or profile is shown as an empty string.
        val notFound = {
            FunctionNotFoundStudioException(
                event.code, event.regionCode.orEmpty(), event.versionNumber.orEmpty(), event.profileCode.orEmpty(),
            )
        }
        // The region version to look in comes from the event's profile, region and version; the
        // builder goes along so the store can report the same detailed exception.
        val versionId = store.regionVersionId(event.profileCode, event.regionCode, event.versionNumber, notFound)
        // With no resolved region version the short exception naming only the code is thrown; with
        // one, the exception also names the region, version and profile.
        val row = records.findOrNull(event.code, event.profileCode, event.head, versionId)
            ?: throw if (versionId == null) FunctionNotFoundStudioException(event.code) else notFound()
        return records.function(row)
    }

    override fun handle(event: GetFunctionListingEvent): List<StudioFunction> {
        // The filters are copied into ListFilters so the listing and the count build one and the
        // same WHERE condition.
        val (where, params) = listCondition(event.profileCode, event.filters.let {
            ListFilters(it.code, it.body, it.tags, it.regions, it.types, it.updateFrom, it.updateTo, it.onlySessionChanged)
        })
        // The ordering always ends with e.code ASC, so rows that tie on the chosen sort keep a
        // fixed order across pages; page 2 of size 20 gives LIMIT 20 OFFSET 40.
        var statement = jdbcClient.sql(
            "SELECT e.* FROM function e WHERE $where ORDER BY ${order(event.pageable)} LIMIT :limit OFFSET :offset"
        ).param("limit", event.pageable.pageSize).param("offset", event.pageable.offset)
        // Binds each filter parameter by name; JdbcClient's param returns the spec, and
        // reassigning it keeps the chain.
        params.forEach { (name, value) -> statement = statement.param(name, value) }
        return statement.query { rs, _ -> store.row(rs) }.list().map(records::function)
    }

    override fun handle(event: CountFunctionsEvent): Int {
        // The same condition as the listing, without order or paging, so the count is the total
        // that the listing pages over.
        val (where, params) = listCondition(event.profileCode, event.filters.let {
            ListFilters(it.code, it.body, it.tags, it.regions, it.types, it.updateFrom, it.updateTo, it.onlySessionChanged)
        })
        var statement = jdbcClient.sql("SELECT COUNT(*) FROM function e WHERE $where")
        params.forEach { (name, value) -> statement = statement.param(name, value) }
        // COUNT(*) always yields exactly one row, so single() holds.
        return statement.query(Int::class.java).single()
    }

    /** The stored code a function of that code (in any letter case, any profile) has, but oldCode. */
    override fun handle(event: ExistFunctionEvent): Optional<String> =
        jdbcClient.sql(
            """SELECT e.code FROM function e WHERE LOWER(e.code) = LOWER(:code)
               AND (CAST(:oldCode AS VARCHAR) IS NULL OR e.code <> :oldCode) AND ${store.visibleCondition(TABLE, "e")}"""
        ).param("code", event.code).param("oldCode", event.oldCode).param("sessionId", store.openSessionId())
            .query(String::class.java).list().firstOrNull().let { Optional.ofNullable(it) }

    override fun handle(event: CreateFunctionEvent) {
        // Runs before any write, so an unsupported type or a class-typed argument without a class
        // name leaves the database untouched.
        records.checkStorable(event.type, event.arguments, event.supportedFunctionTypes)
        // An existing visible function with this code and profile rejects the create.
        if (store.find(TABLE, event.code, event.profileCode) != null) throw FunctionAlreadyExistsException(event.code)
        // The tags are checked before anything is stored; a null tag set counts as empty.
        store.checkTags(event.tags.orEmpty())
        // The log level and last update keep State's defaults, INFO and null.
        val state = State(
            code = event.code, type = event.type, description = event.description.description, body = event.body,
            arguments = event.arguments.map { it.toState() }, tags = event.tags.orEmpty(),
        )
        // May bring back a row this session deleted instead of inserting a new one; see create.
        val id = create(state, event.profileCode)
        // Recorded after the write, so history reads back the stored row, tags included.
        records.record(id, Operation.CREATE)
    }

    /** The content, and the tags when the event names them, replace the session copy's. */
    override fun handle(event: UpdateFunctionEvent) {
        // The same check as on create, before the session copy is made.
        records.checkStorable(event.type, event.arguments, event.supportedFunctionTypes)
        // find throws FunctionNotFoundStudioException for a missing code or a flow; the copy
        // belongs to the caller's session and is the row written to.
        val copy = store.sessionCopy(TABLE, records.find(event.code, event.profileCode))
        // The old state supplies what the event does not replace: code, log level and, when
        // event.tags is null, the tags.
        val old = records.state(copy)
        records.applyState(
            copy,
            old.copy(
                type = event.type, description = event.description.description, body = event.body,
                arguments = event.arguments.map { it.toState() }, tags = event.tags ?: old.tags,
            ),
        )
        // Touched after the content write; the history event follows, so it reflects the new
        // content.
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
    }

    override fun handle(event: RenameFunctionEvent) {
        // Only the code column changes; content and tags stay on the copy.
        val copy = store.sessionCopy(TABLE, records.find(event.oldCode, event.profileCode))
        store.update("function", copy.id, mapOf("code" to event.newCode))
        store.touch(TABLE, copy.id)
        // beforeCode links the history event to the code the function had before the rename.
        records.record(copy.id, Operation.UPDATE, beforeCode = event.oldCode)
    }

    override fun handle(event: DeleteFunctionsEvent) {
        // Opens the caller's session once, before the rows are deleted one by one.
        store.openSession()
        // distinct, so a code listed twice is deleted and recorded once.
        event.codes.distinct().forEach { code ->
            val row = records.find(code, event.profileCode)
            // record reads the row and its tags, so it runs while they can still be read, before
            // the delete.
            records.record(row.id, Operation.DELETE)
            store.delete(TABLE, row)
        }
    }

    /** The digest of every function the caller sees in the profile, by code, as the extract writes it. */
    override fun handle(profileCode: String?): Map<String, ExtractedData> =
        visibleRows(profileCode).associate { row ->
            row.code to ExtractedData(
                row.code, records.digest(records.state(row)), store.regionHeader(row.regionVersionId)?.code, row.profileCode,
            )
        }

    /** The function rows the caller sees in a profile (and the global ones), ordered by code. */
    fun visibleRows(profileCode: String?): List<ElementRow> =
        jdbcClient.sql(
            """SELECT e.* FROM function e WHERE ${profileCondition(profileCode)} AND e.code NOT LIKE :flows
               AND ${store.visibleCondition(TABLE, "e")} AND ${store.regionCondition("e")} ORDER BY e.code"""
        ).param("profileCode", profileCode).param("flows", FLOW_CODES).param("sessionId", store.openSessionId())
            .param("regionVersions", store.regionVersionsParam())
            .query { rs, _ -> store.row(rs) }.list()

    /**
     * Stores a new function in the caller's session, with its tags; a function of the same code
     * the session deleted is brought back as an update of it. Returns the row id.
     */
    fun create(state: State, profileCode: String?): Int {
        // The content columns leave out code and profile; createdColumns adds those for a new row.
        val columns = records.contentColumns(state)
        // A revived row keeps its id, takes the new content and is touched as an UPDATE; otherwise
        // a new row is inserted with created and content columns.
        val id = deletedInSession(state.code, profileCode)
            ?.also { store.update("function", it, columns); store.touch(TABLE, it, Operation.UPDATE) }
            ?: store.insert("function", store.createdColumns(state.code, profileCode) + columns)
        // Both paths replace the tags; setTags drops names that have no tag row.
        records.setTags(id, state.tags)
        return id
    }

    /**
     * Finds this session's own DELETE row of the same code; IS NOT DISTINCT FROM lets a null
     * profile match a global row. Returns null when there is none.
     */
    private fun deletedInSession(code: String, profileCode: String?): Int? =
        jdbcClient.sql(
            """SELECT id FROM function WHERE work_session_id = :sessionId AND operation = 'DELETE'
               AND code = :code AND profile_code IS NOT DISTINCT FROM :profileCode"""
        ).param("sessionId", store.openSession()).param("code", code).param("profileCode", profileCode)
            .query(Int::class.java).list().firstOrNull()

    /**
     * One filter shape for the listing and the count, whose events carry the filters separately.
     */
    private class ListFilters(
        val code: String?, val body: String?, val tags: Set<String>?, val regions: Set<String>?, val types: Set<String>?,
        val updateFrom: LocalDateTime?, val updateTo: LocalDateTime?, val onlySessionChanged: Boolean,
    )

    /** The listing's WHERE condition and its parameters. */
    private fun listCondition(profileCode: String?, filters: ListFilters): Pair<String, Map<String, Any?>> {
        // The conditions every listing has: profile, no flows, visibility and region.
        val conditions = mutableListOf(
            profileCondition(profileCode), "e.code NOT LIKE :flows", store.visibleCondition(TABLE, "e"), store.regionCondition("e"),
        )
        // The base parameters are always bound, matching the named parameters the base conditions
        // use.
        val params = mutableMapOf<String, Any?>(
            "profileCode" to profileCode, "flows" to FLOW_CODES, "sessionId" to store.openSessionId(),
            "regionVersions" to store.regionVersionsParam(),
        )
        // Case-insensitive contains: a filter "A_b" becomes "%a\_b%", so the underscore matches
        // only itself.
        filters.code?.let { conditions += "LOWER(e.code) LIKE :code ESCAPE '\\'"; params["code"] = "%${literal(it)}%" }
        filters.body?.let { conditions += "LOWER(e.body) LIKE :body ESCAPE '\\'"; params["body"] = "%${literal(it)}%" }
        // An empty set is ignored like null rather than matching nothing.
        filters.tags?.takeIf { it.isNotEmpty() }?.let {
            conditions += "EXISTS (SELECT 1 FROM function_tag t WHERE t.function_id = e.id AND t.tag_name IN (:tags))"
            params["tags"] = it
        }
        // The region filter's parameter is bound as "regions".
        filters.regions?.takeIf { it.isNotEmpty() }?.let { conditions += store.regionFilterCondition("e"); params["regions"] = it }
        filters.types?.takeIf { it.isNotEmpty() }?.let {
            conditions += "e.type IN (:types)"
            // Types are uppercased to match the stored enum names, so "groovy" matches GROOVY.
            params["types"] = it.map(String::uppercase)
        }
        // Both date bounds are inclusive.
        filters.updateFrom?.let { conditions += "e.last_update >= :updateFrom"; params["updateFrom"] = it }
        filters.updateTo?.let { conditions += "e.last_update <= :updateTo"; params["updateTo"] = it }
        // Keeps only rows that carry a work session id.
        if (filters.onlySessionChanged) conditions += "e.work_session_id IS NOT NULL"
        return conditions.joinToString(" AND ") to params
    }

    /**
     * With no profile only global rows match; with one, rows of that profile and the global ones
     * match.
     */
    private fun profileCondition(profileCode: String?) =
        if (profileCode == null) "e.profile_code IS NULL" else "(e.profile_code = :profileCode OR e.profile_code IS NULL)"

    /**
     * Only properties in SORT_COLUMNS reach the SQL, others are dropped; sorting by lastUpdate
     * descending and by "x" gives "e.last_update DESC, e.code ASC".
     */
    private fun order(pageable: Pageable): String =
        pageable.sort.mapNotNull { order ->
            SORT_COLUMNS[order.property]?.let { "$it ${if (order.isAscending) "ASC" else "DESC"}" }
        }.plus("e.code ASC").joinToString()

    /** A filter's text, lower case, matched as it is: LIKE's wildcards and escape are escaped. */
    private fun literal(text: String) = text.lowercase().replace(LIKE_SPECIAL) { "\\${it.value}" }

    private companion object {
        /**
         * The sort properties a listing accepts and their columns; nothing else is written into
         * the ORDER BY.
         */
        val SORT_COLUMNS = mapOf("code" to "e.code", "type" to "e.type", "lastUpdate" to "e.last_update")
        /**
         * Matches a backslash, percent or underscore, the characters literal escapes for LIKE ...
         * ESCAPE '\'.
         */
        val LIKE_SPECIAL = Regex("[\\\\%_]")
    }
}
