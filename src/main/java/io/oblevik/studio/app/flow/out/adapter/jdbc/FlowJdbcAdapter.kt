/*
 * Stores and reads flows as rows of the function table whose codes match the flow-prefix pattern,
 * through FlowRecords and the shared element store. A read returns rows visible to the caller's
 * open work session, and a profile request also includes global rows. A write takes the caller's
 * session copy of a row, changes it, touches it and records a history event, in that order.
 * Listing and counting share one WHERE clause from listCondition, so a page and its total agree.
 */
package io.oblevik.studio.app.flow.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.ImportStatus
import io.oblevik.studio.app.common.out.port.FlowDescriptor
import io.oblevik.studio.app.common.out.port.GetFlowsDescriptorsPort
import io.oblevik.studio.app.flow.dto.ImportFlowsResult
import io.oblevik.studio.app.flow.dto.ImportFlowsResult.ImportFlowResult
import io.oblevik.studio.app.flow.out.adapter.jdbc.FlowRecords.Companion.FLOW_CODES
import io.oblevik.studio.app.flow.out.adapter.jdbc.FlowRecords.Companion.TABLE
import io.oblevik.studio.app.flow.out.adapter.jdbc.FlowRecords.State
import io.oblevik.studio.app.flow.out.port.CountFlowsEvent
import io.oblevik.studio.app.flow.out.port.CountFlowsPort
import io.oblevik.studio.app.flow.out.port.CreateFlowEvent
import io.oblevik.studio.app.flow.out.port.CreateFlowPort
import io.oblevik.studio.app.flow.out.port.DeleteFlowsEvent
import io.oblevik.studio.app.flow.out.port.DeleteFlowsPort
import io.oblevik.studio.app.flow.out.port.ExistFlowEvent
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.app.flow.out.port.ImportFlowsEvent
import io.oblevik.studio.app.flow.out.port.ImportFlowsPort
import io.oblevik.studio.app.flow.out.port.RenameFlowEvent
import io.oblevik.studio.app.flow.out.port.RenameFlowPort
import io.oblevik.studio.app.flow.out.port.UpdateFlowEvent
import io.oblevik.studio.app.flow.out.port.UpdateFlowPort
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.app.flow.usecase.import_.ImportedFlow
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.flow.Flow
import org.springframework.data.domain.Pageable
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import java.time.LocalDateTime
import java.util.Optional
import io.oblevik.studio.app.common.out.port.GetFlowsEvent as GetFlowsDescriptorsEvent
import io.oblevik.studio.app.flow.out.port.GetFlowsEvent

/**
 * The flows, stored in the function table under codes with the flow prefix: published rows and the
 * work sessions' copies, read and written through the element store (see schema.sql). Every write
 * goes to the caller's session copy and records a history event. The tags of an update are set by
 * the tags adapter (SetTagsPort), which checks them.
 */
@Component
class FlowJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val records: FlowRecords,
) : GetFlowsDescriptorsPort, GetFlowPort, GetFlowsPort, CountFlowsPort, ExistFlowPort, CreateFlowPort,
    UpdateFlowPort, RenameFlowPort, DeleteFlowsPort, ImportFlowsPort {

    /**
     * The element store shared with FlowRecords, used for visibility, session copies and history.
     */
    private val store = records.store

    /**
     * Unlike the listing, no region condition is applied here.
     */
    override fun handle(event: GetFlowsDescriptorsEvent): List<FlowDescriptor> =
        jdbcClient.sql(
            "SELECT e.id, e.code FROM function e WHERE ${profileCondition(event.profileCode)} AND e.code LIKE :flows AND ${store.visibleCondition(TABLE, "e")}"
        )
            .param("profileCode", event.profileCode)
            .param("sessionId", store.openSessionId())
            .param("flows", FLOW_CODES)
            .query { rs, _ -> FlowDescriptor(rs.getInt("id"), rs.getString("code")) }
            .list()

    /**
     * Same resolution as the other single-element reads: the region version first, then the
     * visible row in it.
     */
    override fun handle(event: GetFlowEvent): Flow {
        val notFound = {
            FlowNotFoundStudioException(
                event.code, event.regionCode.orEmpty(), event.versionNumber.orEmpty(), event.profileCode.orEmpty(),
            )
        }
        val versionId = store.regionVersionId(event.profileCode, event.regionCode, event.versionNumber, notFound)
        // With no region version, a missing flow gives the error carrying only the code; with one,
        // it gives the detailed error.
        val row = store.find(TABLE, event.code, event.profileCode, event.head, versionId)
            ?: throw if (versionId == null) FlowNotFoundStudioException(event.code) else notFound()
        return records.flow(row)
    }

    override fun handle(event: GetFlowsEvent): List<Flow> {
        // Copies the event's filters into ListFilters so that listing and counting build the same
        // condition.
        val (where, params) = listCondition(event.profileCode, event.filters.let {
            ListFilters(it.code, it.tags, it.regions, it.updateFrom, it.updateTo, it.onlySessionChanged)
        })
        // LIMIT and OFFSET come from the page; for example, page index 2 of size 20 gives LIMIT 20
        // OFFSET 40.
        var statement = jdbcClient.sql(
            "SELECT e.* FROM function e WHERE $where ORDER BY ${order(event.pageable)} LIMIT :limit OFFSET :offset"
        ).param("limit", event.pageable.pageSize).param("offset", event.pageable.offset)
        // Binds every parameter the condition uses. A new condition needs its parameter added in
        // listCondition, or the query fails.
        params.forEach { (name, value) -> statement = statement.param(name, value) }
        // store.row maps each result row, and FlowRecords turns it into a Flow.
        return statement.query { rs, _ -> store.row(rs) }.list().map(records::flow)
    }

    override fun handle(event: CountFlowsEvent): Int {
        val (where, params) = listCondition(event.profileCode, event.filters.let {
            ListFilters(it.code, it.tags, it.regions, it.updateFrom, it.updateTo, it.onlySessionChanged)
        })
        // Counts with the same condition but without ORDER, LIMIT or OFFSET, so the total covers
        // every page.
        var statement = jdbcClient.sql("SELECT COUNT(*) FROM function e WHERE $where")
        params.forEach { (name, value) -> statement = statement.param(name, value) }
        return statement.query(Int::class.java).single()
    }

    /** The stored code a flow of that code (in any letter case, any profile) has, but oldCode. */
    override fun handle(event: ExistFlowEvent): Optional<String> =
        jdbcClient.sql(
            """SELECT e.code FROM function e WHERE LOWER(e.code) = LOWER(:code)
               AND (CAST(:oldCode AS VARCHAR) IS NULL OR e.code <> :oldCode) AND ${store.visibleCondition(TABLE, "e")}"""
        ).param("code", event.code).param("oldCode", event.oldCode).param("sessionId", store.openSessionId())
            .query(String::class.java).list().firstOrNull().let { Optional.ofNullable(it) }

    override fun handle(event: CreateFlowEvent) {
        val flow = event.flow
        // The description is taken out of its wrapper, and null tags become an empty set.
        val state = State(flow.code, flow.description?.description, flow.body, flow.tags.orEmpty())
        // Tags are checked before anything is written.
        store.checkTags(state.tags)
        // The history event gets the id of whichever row create wrote.
        records.record(create(state, event.profileCode), Operation.CREATE)
    }

    /** The description and body replace the session copy's; the tags stay. */
    override fun handle(event: UpdateFlowEvent) {
        // The write goes to the caller's session copy, never to the published row.
        val copy = store.sessionCopy(TABLE, records.find(event.flow.code, event.profileCode))
        // The old state is read from the copy so that its tags and any other fields stay; only the
        // description and body are replaced.
        val old = records.state(copy)
        store.update(
            "function", copy.id,
            records.contentColumns(old.copy(description = event.flow.description?.description, body = event.flow.body)),
        )
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
    }

    /**
     * Only the code changes. beforeCode keeps the old code in the history event.
     */
    override fun handle(event: RenameFlowEvent) {
        val copy = store.sessionCopy(TABLE, records.find(event.oldCode, event.profileCode))
        store.update("function", copy.id, mapOf("code" to event.newCode))
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE, beforeCode = event.oldCode)
    }

    override fun handle(event: DeleteFlowsEvent) {
        // Makes sure a work session is open before the loop starts.
        store.openSession()
        // distinct ensures a code listed twice is deleted only once.
        event.codes.distinct().forEach { code ->
            val row = records.find(code, event.profileCode)
            // The DELETE event is recorded while the row still exists.
            records.record(row.id, Operation.DELETE)
            store.delete(TABLE, row)
        }
    }

    /**
     * Each flow goes to its own profile (none: global): a flow of that code and profile is updated
     * (or skipped when unchanged), any other is created in the caller's work session. Flows of a
     * profile the caller may not write are reported, not written.
     */
    override fun handle(event: ImportFlowsEvent): ImportFlowsResult =
        ImportFlowsResult(
            event.flows.map { flow ->
                if (flow.profileCode in event.unauthorizedProfileCodes) {
                    // For example, profile "P1" reports [PAR_W_ALL, PROD_W_P1], while a global
                    // flow reports only [PAR_W_ALL].
                    val rights = listOfNotNull(PAR_W_ALL, flow.profileCode?.let { "$PROD_W$it" })
                    ImportFlowResult(flow.code, ImportStatus.ERROR, "Missing rights: $rights")
                } else {
                    // Each flow runs separately: an exception becomes that flow's ERROR with the
                    // exception's message, and the remaining flows still import.
                    runCatching { import(flow) }
                        .getOrElse { ImportFlowResult(flow.code, ImportStatus.ERROR, it.message) }
                }
            },
        )

    private fun import(flow: ImportedFlow): ImportFlowResult {
        // A blank description is stored as null, and the tags become a set, so neither tag order
        // nor duplicate tags affect the comparison below.
        val state = State(
            code = flow.code, description = flow.description?.takeIf { it.isNotBlank() }, body = flow.body,
            tags = flow.tags.orEmpty().toSet(),
        )
        // A tag check that throws turns this flow into an ERROR through runCatching.
        store.checkTags(state.tags)
        // A found row of another profile is ignored, so only a row with exactly this profile (both
        // null for global) is updated.
        val row = store.find(TABLE, flow.code, flow.profileCode)?.takeIf { it.profileCode == flow.profileCode }
        // kept only in region versions the caller doesn't view, it is not made a second time
        if (row == null && store.variants(TABLE, flow.code, flow.profileCode).any { it.profileCode == flow.profileCode }) {
            // The message shows the code without the flow prefix.
            return ImportFlowResult(flow.code, ImportStatus.ERROR, "Flow ${FlowPrefix.withoutPrefix(flow.code)} already exists")
        }
        if (row == null) {
            // With no row anywhere, the flow is created in the caller's session.
            records.record(create(state, flow.profileCode), Operation.CREATE)
            return ImportFlowResult(flow.code, ImportStatus.INFO, "Created")
        }
        // lastUpdate is cleared so that only content is compared. An equal State means nothing is
        // written and no history event is recorded.
        if (records.state(row).copy(lastUpdate = null) == state) {
            return ImportFlowResult(flow.code, ImportStatus.SKIP, "No changes")
        }
        // Copy, content columns, tags, touch and history event happen in this order, as in the
        // other writes.
        val copy = store.sessionCopy(TABLE, row)
        store.update("function", copy.id, records.contentColumns(state))
        // The imported tags replace the copy's tags, unlike a plain update, which keeps them.
        records.setTags(copy.id, state.tags)
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
        return ImportFlowResult(flow.code, ImportStatus.INFO, "Updated")
    }

    /**
     * Stores a new flow in the caller's session, with its tags; a flow of the same code the session
     * deleted is brought back as an update of it. Returns the row id.
     */
    private fun create(state: State, profileCode: String?): Int {
        // The content columns are used for both the reuse path and the insert path.
        val columns = records.contentColumns(state)
        // A row the session deleted with the same code and profile is reused and marked UPDATE.
        // Otherwise a new row is inserted with its creation columns plus the content.
        val id = deletedInSession(state.code, profileCode)
            ?.also { store.update("function", it, columns); store.touch(TABLE, it, Operation.UPDATE) }
            ?: store.insert("function", store.createdColumns(state.code, profileCode) + columns)
        // Tags are set on whichever row was used.
        records.setTags(id, state.tags)
        return id
    }

    /**
     * IS NOT DISTINCT FROM makes a null profile match a null profile_code. With several such rows,
     * the first one returned is used.
     */
    private fun deletedInSession(code: String, profileCode: String?): Int? =
        jdbcClient.sql(
            """SELECT id FROM function WHERE work_session_id = :sessionId AND operation = 'DELETE'
               AND code = :code AND profile_code IS NOT DISTINCT FROM :profileCode"""
        ).param("sessionId", store.openSession()).param("code", code).param("profileCode", profileCode)
            .query(Int::class.java).list().firstOrNull()

    /**
     * The filters that listing and counting share, taken from their separate event types.
     */
    private class ListFilters(
        val code: String?, val tags: Set<String>?, val regions: Set<String>?,
        val updateFrom: LocalDateTime?, val updateTo: LocalDateTime?, val onlySessionChanged: Boolean,
    )

    /** The listing's WHERE condition and its parameters; the code filter matches the code's start. */
    private fun listCondition(profileCode: String?, filters: ListFilters): Pair<String, Map<String, Any?>> {
        // These base conditions always apply: profile, flow codes, visibility in the session, and
        // region versions.
        val conditions = mutableListOf(
            profileCondition(profileCode), "e.code LIKE :flows", store.visibleCondition(TABLE, "e"), store.regionCondition("e"),
        )
        val params = mutableMapOf<String, Any?>(
            "profileCode" to profileCode, "flows" to FLOW_CODES, "sessionId" to store.openSessionId(),
            "regionVersions" to store.regionVersionsParam(),
        )
        // An absent code filter adds nothing.
        filters.code?.let {
            conditions += "LOWER(e.code) LIKE :code ESCAPE '\\'"
            // For example, a filter "a_b" is passed through withPrefix and lowercased, "_" becomes
            // "\_", and "%" is appended. The underscore then matches only itself, and any code
            // starting with that text matches.
            params["code"] = FlowPrefix.withPrefix(it).lowercase().replace(LIKE_SPECIAL) { match -> "\\${match.value}" } + "%"
        }
        filters.tags?.takeIf { it.isNotEmpty() }?.let {
            // A flow matches when it has at least one of the given tags.
            conditions += "EXISTS (SELECT 1 FROM function_tag t WHERE t.function_id = e.id AND t.tag_name IN (:tags))"
            params["tags"] = it
        }
        // A null or empty set of regions adds no condition, just as with tags.
        filters.regions?.takeIf { it.isNotEmpty() }?.let { conditions += store.regionFilterCondition("e"); params["regions"] = it }
        // Both date bounds are inclusive.
        filters.updateFrom?.let { conditions += "e.last_update >= :updateFrom"; params["updateFrom"] = it }
        filters.updateTo?.let { conditions += "e.last_update <= :updateTo"; params["updateTo"] = it }
        // Keeps only rows that belong to a work session.
        if (filters.onlySessionChanged) conditions += "e.work_session_id IS NOT NULL"
        return conditions.joinToString(" AND ") to params
    }

    /**
     * With no profile, only global rows match; with a profile, rows of that profile and global
     * rows match.
     */
    private fun profileCondition(profileCode: String?) =
        if (profileCode == null) "e.profile_code IS NULL" else "(e.profile_code = :profileCode OR e.profile_code IS NULL)"

    /**
     * Only sort properties listed in SORT_COLUMNS reach the SQL, and others are dropped. e.code
     * ASC is always appended last; for example, sorting by lastUpdate descending gives
     * "e.last_update DESC, e.code ASC", and no sort gives "e.code ASC".
     */
    private fun order(pageable: Pageable): String =
        pageable.sort.mapNotNull { order ->
            SORT_COLUMNS[order.property]?.let { "$it ${if (order.isAscending) "ASC" else "DESC"}" }
        }.plus("e.code ASC").joinToString()

    private companion object {
        // The right names reported in the missing-rights message of an import; PROD_W is followed
        // by the profile code.
        const val PAR_W_ALL = "PAR_W_ALL"
        const val PROD_W = "PROD_W_"
        // Maps the Pageable sort properties to the columns they order by.
        val SORT_COLUMNS = mapOf("code" to "e.code", "lastUpdate" to "e.last_update")
        // Backslash, percent and underscore: the characters that are escaped in the code filter.
        val LIKE_SPECIAL = Regex("[\\\\%_]")
    }
}
