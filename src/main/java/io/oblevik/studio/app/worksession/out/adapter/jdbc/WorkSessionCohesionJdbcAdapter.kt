/*
 * Cohesion reads every copy of a session per element kind, each joined to the head row it stands
 * against, and sorts each copy into one of four lists: changed, possible to rebase, impossible to
 * rebase, or conflict. The set of blocked region versions is read once per call and checked for
 * every copy. Domain copies get extra tree queries through brokenTree, survives and newBelow,
 * which look at collection owners, references and children. publication looks up who last
 * published an element, for the author and operation shown with changed and rebase entries.
 * Publishing calls status inside its transaction; the port handler exposes the same result.
 */
package io.oblevik.studio.app.worksession.out.adapter.jdbc

import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementKinds.REGION_VERSION
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementKinds.bindFlows
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionEvent
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus.ChangedElement
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus.CohesionConflictElement
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus.CohesionConflictElement.ConflictReason
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus.ImpossibleToRebaseElement
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus.PossibleToRebaseElement
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import java.time.LocalDateTime

/**
 * How a work session's copies stand against head. A copy was taken from head at its create_date;
 * publishing stamps a head row's last_update, so a head row updated later was changed by someone
 * else since. Changes of someone else are:
 * - an UPDATE or DELETE copy whose head row was changed (changed element) or deleted (conflict
 *   ELEMENT_DELETED) meanwhile;
 * - a CREATE copy whose code now stands in head (conflict ELEMENT_ALREADY_EXISTS).
 * A copy in a region version whose editing is blocked (a timeline entry of it is in force) is in
 * conflict REGION_VERSION_EDIT_DISABLED. Domain elements are rebased instead: a changed one can be
 * (publishing applies the copy's changes over the new head), a deleted or already existing one cannot,
 * nor one whose place in the tree someone else took away or filled meanwhile.
 */
@Component
class WorkSessionCohesionJdbcAdapter(private val jdbcClient: JdbcClient) : VerifyWorkSessionCohesionPort {

    /** A session copy as cohesion reads it, with the head row it stands against, if any. */
    private class Copy(
        val kind: WorkSessionElementKinds.Kind,
        val id: Int,
        val code: String,
        val profileCode: String?,
        val operation: Operation,
        val createDate: LocalDateTime,
        val operationDate: LocalDateTime,
        val elementUid: String,
        val regionVersionId: Int?,
        val regionVersion: String?,
        val headId: Int?,
        val headUid: String?,
        val headUpdate: LocalDateTime?,
    ) {
        /**
         * Builds the domain element for a conflict entry, using the copy's work-session code and
         * region version label.
         */
        fun element() = WorkSessionElementKinds.element(
            kind.type, id, code, operation, createDate, operationDate, regionVersion, profileCode,
        )
    }

    /** Who published the head change of an element, when and how. */
    private class Publication(val author: String?, val operation: Operation?)

    override fun handle(event: VerifyWorkSessionCohesionEvent): WorkSessionCohesionStatus = status(event.id)

    /** The cohesion of a session's copies; empty for a session without copies. */
    fun status(workSessionId: Int): WorkSessionCohesionStatus {
        val changed = mutableListOf<ChangedElement>()
        val possible = mutableListOf<PossibleToRebaseElement>()
        val impossible = mutableListOf<ImpossibleToRebaseElement>()
        val conflicts = mutableListOf<CohesionConflictElement>()
        /**
         * Read once before the loop. Only the keys, the version ids, are used here.
         */
        val blocked = blockedRegionVersions()
        copies(workSessionId).forEach { copy ->
            val domain = copy.kind.type == ElementType.DOMAIN
            // This entry is added on top of whatever the copy gets below. A blocked copy that is
            // also deleted in head, for example, appears twice in conflicts.
            if (copy.regionVersionId?.let(blocked::containsKey) == true) {
                conflicts += CohesionConflictElement(copy.element(), ConflictReason.REGION_VERSION_EDIT_DISABLED)
            }
            // The first matching case wins. A CREATE copy with a namesake in head conflicts; a
            // non-CREATE copy whose base row is gone conflicts. Only a domain copy passing both
            // checks reaches brokenTree.
            val conflict = when {
                copy.operation == Operation.CREATE && copy.headId != null -> ConflictReason.ELEMENT_ALREADY_EXISTS
                copy.operation != Operation.CREATE && copy.headId == null -> ConflictReason.ELEMENT_DELETED
                domain -> brokenTree(copy, workSessionId)
                else -> null
            }
            // A CREATE copy never counts as changed. For an UPDATE copy made at 10:00 and a head
            // row published at 10:05, headChanged is true. A null head_update, meaning no head row
            // was joined, gives false.
            val headChanged = copy.operation != Operation.CREATE && copy.headUpdate?.isAfter(copy.createDate) == true
            // A conflict outranks a change. Domain copies go to the rebase lists and all other
            // kinds go to conflicts or changed. A copy with neither a conflict nor a head change
            // lands in no list.
            when {
                // For ELEMENT_DELETED there is no head row, so the copy's own uid is used to find
                // the publication that removed the element.
                conflict != null && domain -> publication(copy.headUid ?: copy.elementUid).let {
                    impossible += ImpossibleToRebaseElement(
                        copy.code, copy.operation, copy.headUpdate, it.author, conflict.name,
                    )
                }
                conflict != null -> conflicts += CohesionConflictElement(copy.element(), conflict)
                // headChanged needs a head_update, so a head row was joined and head_uid and
                // head_id come from it.
                headChanged && domain -> publication(copy.headUid!!).let {
                    possible += PossibleToRebaseElement(
                        copy.code, copy.operation, copy.operation, copy.headId!!, copy.headUpdate, it.author, REBASE,
                    )
                }
                // The operation falls back to UPDATE when no published history event of the
                // element is found.
                headChanged -> publication(copy.headUid!!).let {
                    changed += ChangedElement(
                        copy.kind.type, copy.code, copy.regionVersion, it.operation ?: Operation.UPDATE, copy.headUpdate, it.author,
                    )
                }
            }
        }
        /**
         * The lists keep the order of the copies, which is kind order and then copy id within a
         * kind.
         */
        return WorkSessionCohesionStatus(changed, possible, impossible, conflicts)
    }

    /**
     * The session's copies of every kind with the head row each stands against: an UPDATE or
     * DELETE copy's base row, a CREATE copy's namesake in head (same code, profile and region
     * version).
     */
    private fun copies(workSessionId: Int): List<Copy> = WorkSessionElementKinds.ALL.flatMap { kind ->
        val table = kind.table.name
        // The join takes only head rows (work_session_id IS NULL). A CREATE copy is matched by the
        // computed work-session code, profile and region version, with NULL equal to NULL. Any
        // other copy is matched by its base_id. kind.condition separates functions from flows
        // sharing a table, and bindFlows supplies its :flows pattern.
        jdbcClient.sql(
            """SELECT e.*, ${kind.code} AS ws_code, $REGION_VERSION AS region_version, h.id AS head_id,
                      h.element_uid AS head_uid, h.last_update AS head_update
               FROM $table e LEFT JOIN $table h ON h.work_session_id IS NULL AND CASE WHEN e.operation = :create
                   THEN ${kind.codeOf("h")} = ${kind.code} AND h.profile_code IS NOT DISTINCT FROM e.profile_code
                        AND h.region_version_id IS NOT DISTINCT FROM e.region_version_id
                   ELSE h.id = e.base_id END
               WHERE e.work_session_id = :id AND ${kind.condition} ORDER BY e.id"""
        ).param("id", workSessionId).param("create", Operation.CREATE.name).bindFlows()
            .query { rs, _ ->
                Copy(
                    kind = kind, id = rs.getInt("id"), code = rs.getString("ws_code"), profileCode = rs.getString("profile_code"),
                    operation = Operation.valueOf(rs.getString("operation")),
                    createDate = rs.getObject("create_date", LocalDateTime::class.java),
                    operationDate = rs.getObject("operation_date", LocalDateTime::class.java),
                    elementUid = rs.getString("element_uid"),
                    regionVersionId = rs.getObject("region_version_id") as Int?,
                    regionVersion = rs.getString("region_version"),
                    headId = rs.getObject("head_id") as Int?, headUid = rs.getString("head_uid"),
                    headUpdate = rs.getObject("head_update", LocalDateTime::class.java),
                )
            }.list()
    }

    /**
     * A domain copy whose place someone else took away meanwhile (the element owning its
     * collection, or the element a reference shows, is gone once the session is published), or a
     * deleted element under which someone else put an element or a reference meanwhile.
     */
    private fun brokenTree(copy: Copy, workSessionId: Int): ConflictReason? {
        // A DELETE copy has no place of its own to lose. The only risk is that head gained
        // children or references under the element while the session is removing it. That case is
        // reported as ELEMENT_ALREADY_EXISTS.
        if (copy.operation == Operation.DELETE) {
            // survives is checked first; newBelow runs only when the element will be gone after
            // publishing.
            return ConflictReason.ELEMENT_ALREADY_EXISTS.takeIf { !survives(copy.elementUid, workSessionId) && newBelow(copy.elementUid, workSessionId) }
        }
        // Reads the copy's own row: the uid of the element owning its collection and the uid it
        // references. listOfNotNull keeps whichever exist, and single expects exactly the copy's
        // row.
        val owners = jdbcClient.sql(
            """SELECT c.element_uid AS owner, e.reference_uid FROM domain_element e
               LEFT JOIN domain_collection c ON c.id = e.collection_id WHERE e.id = :id"""
        ).param("id", copy.id).query { rs, _ -> listOfNotNull(rs.getString("owner"), rs.getString("reference_uid")) }.single()
        // Gives null when the copy has neither an owner nor a reference, or when every one it has
        // keeps a row after publishing.
        return ConflictReason.ELEMENT_DELETED.takeIf { owners.any { !survives(it, workSessionId) } }
    }

    /** Whether a row of the element stays once the session is published. */
    private fun survives(uid: String, workSessionId: Int): Boolean =
        jdbcClient.sql(
            """SELECT COUNT(*) FROM domain_element x WHERE x.element_uid = :uid
               AND (x.work_session_id = :id AND x.operation <> 'DELETE' OR x.work_session_id IS NULL
                    AND NOT EXISTS (SELECT 1 FROM domain_element d WHERE d.work_session_id = :id AND d.base_id = x.id))"""
        ).param("uid", uid).param("id", workSessionId).query(Int::class.java).single() > 0

    /** Whether head holds an element in a collection of the element, or a reference to it, the session doesn't take. */
    private fun newBelow(uid: String, workSessionId: Int): Boolean =
        jdbcClient.sql(
            """SELECT COUNT(*) FROM domain_element x LEFT JOIN domain_collection c ON c.id = x.collection_id
               WHERE (c.element_uid = :uid OR x.reference_uid = :uid) AND x.work_session_id IS NULL
               AND NOT EXISTS (SELECT 1 FROM domain_element d WHERE d.work_session_id = :id AND d.base_id = x.id)"""
        ).param("uid", uid).param("id", workSessionId).query(Int::class.java).single() > 0

    /** The last published session that changed the element, its owner and last operation on it. */
    private fun publication(elementUid: String): Publication =
        jdbcClient.sql(
            """SELECT w.user_name, h.operation FROM element_history h JOIN work_session w ON w.id = h.work_session_id
               WHERE h.element_uid = :uid AND w.status = :published ORDER BY w.end_date DESC, h.id DESC LIMIT 1"""
        ).param("uid", elementUid).param("published", Status.PUBLISHED.name)
            .query { rs, _ -> Publication(rs.getString("user_name"), Operation.valueOf(rs.getString("operation"))) }
            .optional().orElse(Publication(null, null))

    /** The region versions whose editing is blocked: a timeline entry of theirs is in force. */
    fun blockedRegionVersions(): Map<Int, String> =
        jdbcClient.sql(
            """SELECT rv.id, r.code || ':' || rv.number AS label FROM region_version rv JOIN region r ON r.id = rv.region_id
               WHERE EXISTS (SELECT 1 FROM region_timeline t WHERE t.version_id = rv.id AND t.valid_from <= :now)"""
        ).param("now", LocalDateTime.now())
            .query { rs, _ -> rs.getInt("id") to rs.getString("label") }.list().toMap()

    /**
     * REBASE is the explanation text attached to every possible-to-rebase element.
     */
    private companion object {
        const val REBASE = "Changed in head since taken into the work session; publishing applies this change over it."
    }
}
