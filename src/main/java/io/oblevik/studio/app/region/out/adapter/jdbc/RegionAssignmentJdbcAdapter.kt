/*
 * Implements the attach and detach ports over the work-session element store. Each handler first
 * resolves the element kind and the row the caller reads for every code. It then opens the
 * caller's session and rewrites the element's rows version by version. Row changes go through
 * store copies, updates and deletes, and each change is passed to the kind's record function as
 * CREATE, UPDATE or DELETE. Both handlers are transactional, so a failure on any code rolls back
 * the whole request.
 */
package io.oblevik.studio.app.region.out.adapter.jdbc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords
import io.oblevik.studio.app.exception.DomainConfigurationElementNotFoundStudioException
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.exception.RegionCannotBeAttachToDictionariesStudioException
import io.oblevik.studio.app.exception.RegionNotFoundException
import io.oblevik.studio.app.exception.RegionVersionsNotFoundException
import io.oblevik.studio.app.flow.out.adapter.jdbc.FlowRecords
import io.oblevik.studio.app.flow.usecase.FlowNotFoundStudioException
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.region.out.port.AttachToRegionEvent
import io.oblevik.studio.app.region.out.port.AttachToRegionPort
import io.oblevik.studio.app.region.out.port.DetachFromRegionEvent
import io.oblevik.studio.app.region.out.port.DetachFromRegionPort
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementTable
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.UserDefinedType
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional
import java.time.LocalDateTime

/**
 * Attaches elements (decision tables, functions, flows, domain elements by path) to versions of a
 * region and detaches them, as edits in the caller's work session with a history event each.
 *
 * An element kept in a region has one row per version of that region it is in (rows sharing its
 * element_uid, each naming its version in region_version_id); an element in no region has one row
 * without version. Attaching gives the element a row in each version named that it lacks: its row
 * without version (or in another region) moves into the first of them, the others get copies of
 * the row the caller reads; rows outside the region are deleted, so an element is in one region
 * at a time. Detaching keeps the row the caller reads, without version, and deletes the others.
 */
@Component
class RegionAssignmentJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val store: WorkSessionElementStore,
    private val decisionTables: DecisionTableRecords,
    private val functions: FunctionRecords,
    private val flows: FlowRecords,
    private val domainElements: DomainElementRecords,
) : AttachToRegionPort, DetachFromRegionPort {

    /** One element type: its table, the row the caller reads of a code, and how a change is recorded. */
    private class Kind(
        val table: ElementTable,
        val source: (code: String, profileCode: String) -> ElementRow,
        val record: (id: Int, operation: Operation) -> Unit,
    )

    /**
     * Versions are checked against the region before anything changes. For example, asking for
     * numbers 1 and 3 in a region holding 1 and 2 throws with missing = {3}.
     */
    @Transactional
    override fun handle(event: AttachToRegionEvent) {
        val versions = versions(event.regionCode, event.profileCode)
        val missing = event.versionsNumbers - versions.keys
        if (missing.isNotEmpty()) throw RegionVersionsNotFoundException(event.regionCode, event.profileCode, missing)
        /**
         * Sources for all codes are resolved up front, so an unknown code fails before any row is
         * touched.
         */
        val kind = kind(event.type)
        val sources = event.codes.map { kind.source(it, event.profileCode) }
        /**
         * Decision tables whose table is a UserDefinedType are refused. All offending codes are
         * reported in one exception.
         */
        if (event.type == ElementType.DECISION_TABLE) {
            val dictionaries = sources.filter { decisionTables.table(it) is UserDefinedType }.map { it.code }
            if (dictionaries.isNotEmpty()) throw RegionCannotBeAttachToDictionariesStudioException(dictionaries)
        }
        /**
         * Opened before the first read of element rows, so the openSessionId() used by variants()
         * names the caller's session.
         */
        store.openSession()
        /**
         * Requested version ids are sorted, so a moved row lands in the lowest missing version id.
         */
        val wanted = event.versionsNumbers.map(versions::getValue).sorted()
        /**
         * All of the region's version ids are passed as well, so attach can tell rows inside the
         * region from rows elsewhere.
         */
        sources.forEach { attach(kind, it, wanted, versions.values.toSet()) }
    }

    @Transactional
    override fun handle(event: DetachFromRegionEvent) {
        // No region is named here: the element leaves whatever versions it is in.
        val kind = kind(event.type)
        val sources = event.codes.map { kind.source(it, event.profileCode) }
        store.openSession()
        sources.forEach { source ->
            val variants = variants(kind.table, source)
            // An element whose visible rows all lack a version is already in no region and is left
            // untouched.
            if (variants.all { it.regionVersionId == null }) return@forEach
            // If the row the caller reads belongs to a version, a session copy of it has its
            // version cleared and becomes the element's version-less row. A version-less source is
            // kept as it is.
            if (source.regionVersionId != null) {
                val copy = store.sessionCopy(kind.table, source)
                store.update(kind.table.name, copy.id, mapOf(REGION_VERSION to null))
                store.touch(kind.table, copy.id)
                kind.record(copy.id, Operation.UPDATE)
            }
            // Every other visible row of the element, in any version, is deleted, with DELETE
            // recorded first.
            variants.filter { it.id != source.id }.forEach { delete(kind, it) }
        }
    }

    /**
     * Example: rows in version 10 of this region and version 20 of another, wanted [10, 11]. Then
     * present = {10} and moved = [the row in 20]. Version 11 takes the moved row, and nothing is
     * left to delete.
     */
    private fun attach(kind: Kind, source: ElementRow, wanted: List<Int>, regionVersions: Set<Int>) {
        val variants = variants(kind.table, source)
        // Rows already in a wanted or other version of this region are never changed.
        val present = variants.mapNotNull { it.regionVersionId }.filter { it in regionVersions }.toSet()
        // Rows outside the region, including a version-less one, may be moved. The caller's own
        // row sorts first, so it fills the first missing version.
        val moved = variants.filter { it.regionVersionId !in regionVersions }.sortedBy { if (it.id == source.id) 0 else 1 }
            .toMutableList()
        // Each missing version takes a leftover moved row if one remains, otherwise a fresh copy
        // of the source.
        wanted.filter { it !in present }.forEach { versionId ->
            val row = moved.removeFirstOrNull()
            if (row != null) {
                // A moved row is turned into a session copy with its version changed and recorded
                // as an UPDATE.
                val copy = store.sessionCopy(kind.table, row)
                store.update(kind.table.name, copy.id, mapOf(REGION_VERSION to versionId))
                store.touch(kind.table, copy.id)
                kind.record(copy.id, Operation.UPDATE)
            } else {
                // A fresh row is a CREATE in the open session with no base_id. It is copied with
                // its child rows, and its creation, operation and update dates all share one
                // timestamp.
                val now = LocalDateTime.now()
                val id = store.copy(
                    kind.table, source.id, withChildren = true,
                    mapOf(
                        "work_session_id" to store.openSession(), "operation" to Operation.CREATE.name, "base_id" to null,
                        REGION_VERSION to versionId, "create_date" to now, "operation_date" to now, "last_update" to now,
                    ),
                )
                // For child tables that have an origin column, the new row's children get that
                // column set to NULL.
                kind.table.children.mapNotNull { child -> child.originColumn?.let { child to it } }.forEach { (child, origin) ->
                    jdbcClient.sql("UPDATE ${child.name} SET $origin = NULL WHERE ${child.parentColumn} = :id").param("id", id).update()
                }
                kind.record(id, Operation.CREATE)
            }
        }
        // Rows outside the region that no missing version reused are deleted, so the element ends
        // up in this region only.
        moved.forEach { delete(kind, it) }
    }

    /**
     * The history event is recorded before store.delete runs.
     */
    private fun delete(kind: Kind, row: ElementRow) {
        kind.record(row.id, Operation.DELETE)
        store.delete(kind.table, row)
    }

    /** The rows of the element the caller sees, in whatever version. */
    private fun variants(table: ElementTable, row: ElementRow): List<ElementRow> =
        jdbcClient.sql("SELECT e.* FROM ${table.name} e WHERE e.element_uid = :uid AND ${store.visibleCondition(table, "e")} ORDER BY e.id")
            .param("uid", row.elementUid).param("sessionId", store.openSessionId())
            .query { rs, _ -> store.row(rs) }.list()

    /** The version ids of a region by version number. */
    private fun versions(regionCode: String, profileCode: String): Map<String, Int> {
        // A region code unknown in the profile throws RegionNotFoundException. A region with no
        // versions yields an empty map.
        val regionId = jdbcClient.sql("SELECT id FROM region WHERE profile_code = :profileCode AND code = :code")
            .param("profileCode", profileCode).param("code", regionCode).query(Int::class.java).optional().orElse(null)
            ?: throw RegionNotFoundException(regionCode, profileCode)
        // Keys are version numbers as strings. If two versions shared a number, toMap would keep
        // the id read last.
        return jdbcClient.sql("SELECT number, id FROM region_version WHERE region_id = :id").param("id", regionId)
            .query { rs, _ -> rs.getString("number") to rs.getInt("id") }.list().toMap()
    }

    /**
     * Each kind pairs its element table with a source lookup and the record function of its
     * records.
     */
    private fun kind(type: ElementType): Kind = when (type) {
        ElementType.DECISION_TABLE -> Kind(
            DecisionTableRecords.TABLE, source(DecisionTableRecords.TABLE, ::DecisionTableNotFoundStudioException),
        ) { id, operation -> decisionTables.record(id, operation) }
        // accept keeps only codes that FlowPrefix.withoutPrefix leaves unchanged, so a code
        // carrying the flow prefix is reported as a missing function.
        ElementType.FUNCTION -> Kind(
            FunctionRecords.TABLE, source(FunctionRecords.TABLE, ::FunctionNotFoundStudioException) { FlowPrefix.withoutPrefix(it) == it },
        ) { id, operation -> functions.record(id, operation) }
        ElementType.FLOW -> Kind(
            FlowRecords.TABLE, source(FlowRecords.TABLE, ::FlowNotFoundStudioException),
        ) { id, operation -> flows.record(id, operation) }
        // As source(): the element in the version the caller views, else in the first version that keeps it.
        ElementType.DOMAIN -> Kind(DomainElementRecords.TABLE, { path, profileCode ->
            val row = (domainElements.view(profileCode).find(path) ?: domainElements.regions(profileCode).keys.sorted()
                .firstNotNullOfOrNull { domainElements.view(profileCode, regionVersionId = it).find(path) })?.takeIf { !it.root }
                ?: throw DomainConfigurationElementNotFoundStudioException(path)
            // The element found is read back from the store by its id. The non-null assertion
            // expects that row to exist in DomainElementRecords.TABLE. Root elements are refused
            // above.
            store.get(DomainElementRecords.TABLE, row.id)!!
        }) { id, operation -> domainElements.record(id, operation) }
    }

    /**
     * The row the caller reads of a code: in the version they view, else (an element kept only in
     * other versions) its first row. An element of no profile is not one of the region's profile,
     * nor one whose stored code the kind doesn't [accept] (a flow's, asked for as a function).
     */
    private fun source(
        table: ElementTable, notFound: (String) -> Exception, accept: (String) -> Boolean = { true },
    ): (String, String) -> ElementRow = { code, profileCode ->
        (store.find(table, code, profileCode) ?: store.variants(table, code, profileCode).firstOrNull())
            ?.takeIf { it.profileCode == profileCode && accept(it.code) } ?: throw notFound(code)
    }

    /**
     * Column written for the version in every element table, both in updates and in copies.
     */
    private companion object {
        const val REGION_VERSION = "region_version_id"
    }
}
