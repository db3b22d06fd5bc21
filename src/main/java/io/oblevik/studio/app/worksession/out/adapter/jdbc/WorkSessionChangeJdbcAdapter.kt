/*
 * Publishing and rejecting both check the snapshot-import lock first. Each then runs in a new
 * transaction that locks the session row and walks every element table's copies of the session in
 * id order, handing each copy to the store. Each finishes by stamping the session's status and end
 * date. Publishing also takes the work-session lock before its transaction and releases it in a
 * finally block. It reads cohesion to refuse a session whose copies no longer stand on head, and
 * it checks that the lock is still held before its transaction ends. Removing elements runs in the
 * caller's transaction: it locks the session row, then deletes each named copy's history events
 * and the copy itself.
 */
package io.oblevik.studio.app.worksession.out.adapter.jdbc

import io.oblevik.studio.app.administration.out.adapter.jdbc.SnapshotImportLockJdbcAdapter
import io.oblevik.studio.app.administration.out.adapter.jdbc.WorkSessionLockJdbcAdapter
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords
import io.oblevik.studio.app.exception.ElementNotInOpenSessionStudioException
import io.oblevik.studio.app.exception.WorkSessionConcurrentPublishStudioException
import io.oblevik.studio.app.exception.WorkSessionConcurrentSnapshotImportStudioException
import io.oblevik.studio.app.exception.WorkSessionEditDisabledStudioException
import io.oblevik.studio.app.exception.WorkSessionElementBaseChangedStudioException
import io.oblevik.studio.app.exception.WorkSessionElementDoesNotExistStudioException
import io.oblevik.studio.app.exception.WorkSessionInvalidStatusStudioException
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.exception.WorkSessionRebaseImpossibleStudioException
import io.oblevik.studio.app.exception.WorkSessionRejectFailedStudioException
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.RejectWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.RemoveElementsFromWorkSessionPort
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.commons.Status
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus.CohesionConflictElement.ConflictReason
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.TransactionTemplate
import java.time.LocalDateTime

/**
 * Ends work sessions and trims them: publishing turns the copies into head (see
 * [WorkSessionElementStore.publish]) and rejecting discards them, each closing the session in a
 * transaction of its own; removing elements discards some copies, with their history events in the
 * session, in the caller's transaction. The other history events stay; their status is the session's. None of them runs while a snapshot import
 * holds its lock, and publishing holds the cluster-wide work-session lock.
 */
@Component
class WorkSessionChangeJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val store: WorkSessionElementStore,
    private val cohesion: WorkSessionCohesionJdbcAdapter,
    private val workSessionLock: WorkSessionLockJdbcAdapter,
    private val importLock: SnapshotImportLockJdbcAdapter,
    private val domainElements: DomainElementRecords,
    transactionManager: PlatformTransactionManager,
) : PublishWorkSessionPort, RejectWorkSessionPort, RemoveElementsFromWorkSessionPort {

    /**
     * REQUIRES_NEW suspends any transaction the caller has open, so a publish or reject commits or
     * rolls back on its own, whatever the caller does afterwards.
     */
    private val ownTransaction = TransactionTemplate(transactionManager).apply {
        propagationBehavior = TransactionDefinition.PROPAGATION_REQUIRES_NEW
    }

    /**
     * Publishes an OPEN session whose copies still stand on head: changed or conflicting elements
     * stop it (the cohesion check tells them), domain elements are rebased where they can be.
     */
    override fun handle(event: PublishWorkSessionEvent) {
        val id = event.id
        // This check comes before the lock is acquired, so the throw leaves nothing to release.
        if (importLock.held()) throw WorkSessionConcurrentSnapshotImportStudioException.forPublishing(id)
        // The lock is taken outside the transaction, and the finally block releases it only after
        // executeWithoutResult has committed or rolled back. The lock therefore covers the commit
        // as well.
        val lock = workSessionLock.acquire(id)
        try {
            ownTransaction.executeWithoutResult {
                // checkOpen locks the session row FOR UPDATE in this transaction, so a concurrent
                // reject or remove of the same session waits until the publish ends.
                checkOpen(id) { WorkSessionInvalidStatusStudioException(id, IllegalStateException("Work session $id is $it")) }
                // Cohesion is read inside the same transaction, after the row lock, so it sees the
                // copies that will be published.
                val status = cohesion.status(id)
                // REGION_VERSION_EDIT_DISABLED entries are split off to report their versions.
                // Every other conflict reason counts as a base change below.
                val (blocked, conflicts) = status.cohesionConflictElements
                    .partition { it.conflictReason == ConflictReason.REGION_VERSION_EDIT_DISABLED }
                if (blocked.isNotEmpty()) {
                    // Blocked region versions are checked first, so a session with both a blocked
                    // version and a changed element fails as edit-disabled. mapNotNull drops
                    // copies without a version label, and distinct reports a version once: for
                    // example, three copies in "EU:3" give ["EU:3"].
                    throw WorkSessionEditDisabledStudioException(id, blocked.mapNotNull { it.workSessionElement.regionVersion }.distinct())
                }
                // Any single conflict or changed element stops the whole publish. Nothing has been
                // written yet at this point.
                if (conflicts.isNotEmpty() || status.changedElements.isNotEmpty()) throw WorkSessionElementBaseChangedStudioException(id)
                if (status.impossibleToRebaseElements.isNotEmpty()) throw WorkSessionRebaseImpossibleStudioException(id)
                // One timestamp serves as every published head row's last_update and as the
                // session's end_date. Cohesion compares head last_update against a copy's
                // create_date, so later sessions see these rows as changed after this moment.
                val now = LocalDateTime.now()
                // The ids come from cohesion's rebase list and are matched against each copy's
                // base_id on the next lines.
                val rebased = status.possibleToRebaseElements.map { it.newBaseId }.toSet()
                // TABLES lists each table once, so the table shared by functions and flows is
                // walked once, and each copy is published exactly one time.
                WorkSessionElementKinds.TABLES.forEach { table ->
                    copies(table, id).forEach {
                        // Only domain UPDATE copies whose base changed are rebased, and the rebase
                        // runs before publish copies the copy's content over the head row.
                        if (table == DomainElementRecords.TABLE && it.operation == Operation.UPDATE && it.baseId in rebased) {
                            domainElements.rebase(it.id)
                        }
                        // publish removes the copy row, whatever its operation.
                        store.publish(table, it, now)
                    }
                }
                // A null description keeps the one already stored, through the COALESCE in close.
                close(id, Status.PUBLISHED, event.description, now)
                // The check runs as the last step inside the transaction, so throwing here rolls
                // back every publish and the status change.
                if (!workSessionLock.holds(lock)) {
                    throw WorkSessionConcurrentPublishStudioException(id, IllegalStateException("The work-session lock was released meanwhile"))
                }
            }
        } finally {
            // The lock is released on success and on every failure, including a refused status or
            // cohesion check.
            workSessionLock.release(lock)
        }
    }

    /** Discards an OPEN session's copies (elements it created vanish) and closes it REJECTED. */
    override fun handle(event: RejectWorkSessionEvent) {
        val id = event.id
        // This check is outside the try, so it reaches the caller as itself and is not wrapped as
        // a reject failure.
        if (importLock.held()) throw WorkSessionConcurrentSnapshotImportStudioException.forRejecting(id)
        // Every failure inside, including a missing session or a wrong status, surfaces as
        // WorkSessionRejectFailedStudioException with the original as its cause.
        try {
            ownTransaction.executeWithoutResult {
                checkOpen(id) { IllegalStateException("Work session $id is $it") }
                // Only copy rows and their children are deleted; head rows stay untouched. A
                // CREATE copy has no head row, so its element disappears entirely.
                WorkSessionElementKinds.TABLES.forEach { table ->
                    copies(table, id).forEach { store.discard(table, it.id) }
                }
                // The session's history events are kept. Reads join them to work_session, so they
                // now report REJECTED.
                close(id, Status.REJECTED, event.description, LocalDateTime.now())
            }
        } catch (exception: Exception) {
            throw WorkSessionRejectFailedStudioException(id, exception)
        }
    }

    /**
     * Discards the named copies of an OPEN session with their history events in it, as if they had
     * never been changed there; while the session keeps another copy of the element (in another
     * region version), only the events in the discarded copy's version go. The profile code is not
     * needed to find a copy.
     */
    override fun handle(event: RemoveElementsFromWorkSessionEvent) {
        val id = event.workSessionId
        // There is no own transaction here, so the row lock taken by checkOpen and the deletes
        // below belong to the caller's transaction.
        if (importLock.held()) throw WorkSessionConcurrentSnapshotImportStudioException.forRejectingElement(id)
        checkOpen(id) { ElementNotInOpenSessionStudioException(id, event.workSessionElementIds) }
        // distinct stops a repeated id from being looked up twice, which would fail once its copy
        // was gone. Each id is sought in TABLES order, and the first table holding a row of that
        // id in this session wins. An id absent from all tables, or belonging to another session,
        // throws DoesNotExist.
        event.workSessionElementIds.distinct().forEach { elementId ->
            val (table, copy) = WorkSessionElementKinds.TABLES.firstNotNullOfOrNull { table ->
                store.get(table, elementId)?.takeIf { it.workSessionId == id }?.let { table to it }
            } ?: throw WorkSessionElementDoesNotExistStudioException(elementId, id)
            // A sibling is another copy of the same element_uid in this session, for example the
            // element's copy in a different region version.
            val siblings = copies(table, id).any { it.elementUid == copy.elementUid && it.id != copy.id }
            // With a sibling, only the events of the discarded copy's region version are deleted;
            // IS NOT DISTINCT FROM lets a null version match events without one. Without a
            // sibling, every event of the element in this session goes. versionId is bound in both
            // cases.
            jdbcClient.sql(
                "DELETE FROM element_history WHERE element_uid = :uid AND work_session_id = :id" +
                    if (siblings) " AND region_version_id IS NOT DISTINCT FROM CAST(:versionId AS INT)" else ""
            ).param("uid", copy.elementUid).param("id", id).param("versionId", copy.regionVersionId).update()
            // The history events are deleted before the copy and its children.
            store.discard(table, copy.id)
        }
    }

    /** Locks the session row; throws NotFound, or what [invalid] makes of a status other than OPEN. */
    private fun checkOpen(id: Int, invalid: (Status) -> Exception) {
        // FOR UPDATE keeps the row locked until the surrounding transaction ends. A missing row
        // throws NotFound, and Status.valueOf turns the stored text into the enum.
        val status = jdbcClient.sql("SELECT status FROM work_session WHERE id = :id FOR UPDATE").param("id", id)
            .query(String::class.java).optional().orElseThrow { WorkSessionNotFoundException(id) }
            .let(Status::valueOf)
        // invalid receives the actual status, so each caller chooses its own exception type.
        if (status != Status.OPEN) throw invalid(status)
    }

    /**
     * The table name comes from the element-table descriptor and the session id goes as a
     * parameter. Ordering by id walks copies in the order they were made.
     */
    private fun copies(table: WorkSessionElementStore.ElementTable, id: Int) =
        jdbcClient.sql("SELECT * FROM ${table.name} WHERE work_session_id = :id ORDER BY id").param("id", id)
            .query { rs, _ -> store.row(rs) }.list()

    /**
     * The end date, the status and, when given, the description are set in one statement.
     */
    private fun close(id: Int, status: Status, description: String?, now: LocalDateTime) {
        jdbcClient.sql(
            "UPDATE work_session SET status = :status, end_date = :now, description = COALESCE(CAST(:description AS VARCHAR(4000)), description) WHERE id = :id"
        ).param("status", status.name).param("now", now).param("description", description).param("id", id).update()
    }
}
