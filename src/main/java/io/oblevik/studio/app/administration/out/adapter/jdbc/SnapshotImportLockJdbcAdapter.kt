/*
 * Implements the lock as one table row. Acquire inserts it under a fixed lock name and treats a
 * duplicate key as a busy lock, held counts the rows, and the administrator release deletes by
 * user name. Writes go through a REQUIRES_NEW template, so each commits on its own whatever the
 * caller's transaction does.
 */
package io.oblevik.studio.app.administration.out.adapter.jdbc

import io.oblevik.studio.app.administration.dto.SnapshotImportLockResult
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksEvent
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksPort
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockEvent
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockPort
import org.springframework.dao.DuplicateKeyException
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.TransactionTemplate
import java.time.LocalDateTime

/**
 * The cluster-wide snapshot-import lock (table snapshot_import_lock): one import at a time, by a
 * user, on an instance. While it is held, work sessions are not published, rejected or trimmed. It
 * is taken and given back in transactions of its own; an administrator lists it and releases it
 * when its holder is gone.
 */
@Component
class SnapshotImportLockJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val serverInstance: ServerInstance,
    transactionManager: PlatformTransactionManager,
) : GetSnapshotImportLocksPort, ReleaseImportSnapshotLockPort {

    /**
     * REQUIRES_NEW suspends any running transaction. The lock row commits when the block ends,
     * other instances see it from then on, and a later rollback of the caller's transaction does
     * not undo it.
     */
    private val ownTransaction = TransactionTemplate(transactionManager).apply {
        propagationBehavior = TransactionDefinition.PROPAGATION_REQUIRES_NEW
    }

    /**
     * Lists every row, oldest lock first; the event's content is not read.
     */
    override fun handle(event: GetSnapshotImportLocksEvent): List<SnapshotImportLockResult> =
        jdbcClient.sql("SELECT * FROM snapshot_import_lock ORDER BY acquire_lock_date")
            .query { rs, _ ->
                SnapshotImportLockResult(
                    rs.getString("username"), rs.getString("description"), rs.getString("server_id"),
                    rs.getObject("acquire_lock_date", LocalDateTime::class.java),
                )
            }.list()

    override fun handle(event: ReleaseImportSnapshotLockEvent) {
        ownTransaction.executeWithoutResult {
            // Deletes whatever row that user holds, on any instance; when there is none, nothing
            // changes and no error is raised.
            jdbcClient.sql("DELETE FROM snapshot_import_lock WHERE username = :username").param("username", event.username).update()
        }
    }

    /** Takes the lock for an import by [username]; false while another import holds it. */
    fun acquire(username: String, description: String): Boolean =
        try {
            // When the insert hits a duplicate key, the template rolls its own transaction back
            // and the exception reaches the catch below.
            ownTransaction.executeWithoutResult {
                jdbcClient.sql(
                    """INSERT INTO snapshot_import_lock (lock_name, username, description, server_id, acquire_lock_date)
                       VALUES (:name, :username, :description, :serverId, :date)"""
                ).param("name", LOCK_NAME).param("username", username).param("description", description)
                    .param("serverId", serverInstance.id).param("date", LocalDateTime.now()).update()
            }
            true
        } catch (exception: DuplicateKeyException) {
            // Only a duplicate key means busy; any other database error propagates to the caller.
            false
        }

    /** Whether an import holds the lock now. */
    fun held(): Boolean =
        jdbcClient.sql("SELECT COUNT(*) FROM snapshot_import_lock").query(Int::class.java).single() > 0

    private companion object {
        /**
         * Every row that acquire writes carries this name.
         */
        const val LOCK_NAME = "IMPORT"
    }
}
