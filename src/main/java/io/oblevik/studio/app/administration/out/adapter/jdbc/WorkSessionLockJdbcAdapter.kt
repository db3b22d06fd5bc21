/*
 * Keeps the publish lock as one row and hands its holder a Lock value with the session id, this
 * instance's id and the time it was taken. A caller acquires, checks holds while it works and
 * releases at the end. Holds and release match all four columns, so if an administrator frees a
 * lock and someone retakes it, the old holder neither sees it as held nor deletes it. Writes run
 * in REQUIRES_NEW transactions that commit independently of the caller's.
 */
package io.oblevik.studio.app.administration.out.adapter.jdbc

import io.oblevik.studio.app.administration.dto.WorkSessionLockResult
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksEvent
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksPort
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockEvent
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockPort
import io.oblevik.studio.app.exception.WorkSessionLockedException
import org.springframework.dao.DuplicateKeyException
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionDefinition
import org.springframework.transaction.support.TransactionTemplate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

/**
 * The cluster-wide work-session lock (table work_session_lock): one work session at a time is
 * published. The lock is taken and given back in transactions of its own, so that every instance
 * sees it at once; an administrator lists it and releases it when its holder is gone.
 */
@Component
class WorkSessionLockJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val serverInstance: ServerInstance,
    transactionManager: PlatformTransactionManager,
) : GetWorkSessionLocksPort, ReleaseWorkSessionLockPort {

    /** A taken lock: the session it is taken for, by this instance, at [date]. */
    data class Lock(val workSessionId: Int, val serverId: String, val date: LocalDateTime)

    /**
     * Suspends the caller's transaction, so the insert or delete commits when the block returns,
     * even if the caller's work rolls back afterwards.
     */
    private val ownTransaction = TransactionTemplate(transactionManager).apply {
        propagationBehavior = TransactionDefinition.PROPAGATION_REQUIRES_NEW
    }

    /**
     * Lists every row, oldest first; the event's content is not read.
     */
    override fun handle(event: GetWorkSessionLocksEvent): List<WorkSessionLockResult> =
        jdbcClient.sql("SELECT * FROM work_session_lock ORDER BY acquire_lock_date")
            .query { rs, _ ->
                WorkSessionLockResult(
                    rs.getInt("work_session_id"), rs.getString("server_id"),
                    rs.getObject("acquire_lock_date", LocalDateTime::class.java),
                )
            }.list()

    override fun handle(event: ReleaseWorkSessionLockEvent) {
        ownTransaction.executeWithoutResult {
            // The administrator release matches the session id only, so it frees the lock whoever
            // holds it.
            jdbcClient.sql("DELETE FROM work_session_lock WHERE work_session_id = :id").param("id", event.workSessionId).update()
        }
    }

    /** Takes the lock to publish a session; throws [WorkSessionLockedException] while another holds it. */
    fun acquire(workSessionId: Int): Lock {
        // Truncated to milliseconds so that the time kept in the Lock equals the stored one when
        // the column keeps milliseconds; holds and release compare it for equality.
        val lock = Lock(workSessionId, serverInstance.id, LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS))
        try {
            ownTransaction.executeWithoutResult {
                jdbcClient.sql(
                    """INSERT INTO work_session_lock (lock_name, work_session_id, server_id, acquire_lock_date)
                       VALUES (:name, :id, :serverId, :date)"""
                ).param("name", LOCK_NAME).param("id", lock.workSessionId).param("serverId", lock.serverId)
                    .param("date", lock.date).update()
            }
        } catch (exception: DuplicateKeyException) {
            // The duplicate key becomes a domain exception that names the session and keeps the
            // database error as its cause.
            throw WorkSessionLockedException(workSessionId, exception)
        }
        // The returned Lock is the only handle that holds and release accept. E.g. take lock (7,
        // hostA:100, 10:00:00.123), freed by an administrator and retaken by hostB: holds gives
        // false for it, and its release deletes nothing.
        return lock
    }

    /** Whether the lock is still the one taken (an administrator may have released it meanwhile). */
    fun holds(lock: Lock): Boolean =
        jdbcClient.sql(
            """SELECT COUNT(*) FROM work_session_lock WHERE lock_name = :name AND work_session_id = :id
               AND server_id = :serverId AND acquire_lock_date = :date"""
        ).param("name", LOCK_NAME).param("id", lock.workSessionId).param("serverId", lock.serverId)
            .param("date", lock.date).query(Int::class.java).single() > 0

    /** Gives back a lock taken by [acquire], unless it was released meanwhile. */
    fun release(lock: Lock) {
        ownTransaction.executeWithoutResult {
            jdbcClient.sql(
                """DELETE FROM work_session_lock WHERE lock_name = :name AND work_session_id = :id
                   AND server_id = :serverId AND acquire_lock_date = :date"""
            ).param("name", LOCK_NAME).param("id", lock.workSessionId).param("serverId", lock.serverId)
                .param("date", lock.date).update()
        }
    }

    private companion object {
        /**
         * Differs from the import lock's name; every row this class writes carries it.
         */
        const val LOCK_NAME = "PUBLISH"
    }
}
