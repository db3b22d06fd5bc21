/*
 * Persists asynchronous snapshot import jobs in snapshot_import_job and moves them through their
 * statuses by conditional updates. Request-facing ports create a job and list or fetch its
 * metadata, which never includes the zip bytes; the runner calls nextQueued, then claim, then
 * finish. claim's guarded update lets only one caller move a given job from QUEUED to RUNNING, and
 * finish nulls the payload so a finished row no longer holds the zip.
 */
package io.oblevik.studio.app.snapshot.out.adapter.jdbc

import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobEvent
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobPort
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsEvent
import io.oblevik.studio.app.snapshot.out.port.GetAllSnapshotImportJobsPort
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobPort
import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.jdbc.support.GeneratedKeyHolder
import org.springframework.stereotype.Component
import java.sql.ResultSet
import java.time.LocalDateTime

/**
 * Submitted snapshot imports (table snapshot_import_job). A job is stored QUEUED with the uploaded
 * zip, which the request's stream can give only once; the runner claims it (RUNNING), reads the
 * zip and options, and finishes it DONE or FAILED, dropping the zip.
 */
@Component
class SnapshotImportJobJdbcAdapter(
    private val jdbcClient: JdbcClient,
) : CreateAsyncSnapshotImportJobPort, GetSnapshotImportJobPort, GetAllSnapshotImportJobsPort {

    /** What the runner needs of a claimed job besides the job itself. */
    class Work(val job: AsyncSnapshotImportJob, val payload: ByteArray, val importOptions: String?)

    override fun handle(event: CreateAsyncSnapshotImportJobEvent): AsyncSnapshotImportJob {
        /**
         * The whole upload is buffered in memory and the stream closed by use before the insert.
         */
        val payload = event.payload.use { it.readAllBytes() }
        /**
         * One timestamp fills both created_at and updated_at, so a new job has them equal.
         */
        val now = LocalDateTime.now()
        val keys = GeneratedKeyHolder()
        jdbcClient.sql(
            """INSERT INTO snapshot_import_job (status, owner_username, file_name, file_size, payload, profile_code,
                   import_options, created_at, updated_at)
               VALUES (:status, :owner, :fileName, :fileSize, :payload, :profileCode, :options, :now, :now)"""
        ).param("status", AsyncImportStatus.QUEUED.name).param("owner", event.ownerUsername)
            .param("fileName", event.fileName).param("fileSize", event.fileSize).param("payload", payload)
            .param("profileCode", event.profileCode).param("options", event.importOptions).param("now", now)
            .update(keys, "id")
        /**
         * The job is reloaded by its generated id rather than built from the event, so the result
         * shows what the table stored.
         */
        return job(keys.key!!.toInt())!!
    }

    override fun handle(event: GetSnapshotImportJobEvent): AsyncSnapshotImportJob? = job(event.id)

    /**
     * COLUMNS leaves out payload and import_options, so listing every job never loads the zips.
     */
    override fun handle(event: GetAllSnapshotImportJobsEvent): List<AsyncSnapshotImportJob> =
        jdbcClient.sql("SELECT $COLUMNS FROM snapshot_import_job ORDER BY id").query { rs, _ -> job(rs) }.list()

    /** The oldest QUEUED job, or null. */
    fun nextQueued(): Int? =
        jdbcClient.sql("SELECT id FROM snapshot_import_job WHERE status = :queued ORDER BY id LIMIT 1")
            .param("queued", AsyncImportStatus.QUEUED.name).query(Int::class.java).optional().orElse(null)

    /** Marks a QUEUED job RUNNING and returns it with its zip and options; null when another took it. */
    fun claim(id: Int): Work? {
        // Only a row still QUEUED is updated, so the count is 1 for the caller that moved it and 0
        // when the job is missing or no longer QUEUED.
        val claimed = jdbcClient.sql("UPDATE snapshot_import_job SET status = :running, updated_at = :now WHERE id = :id AND status = :queued")
            .param("running", AsyncImportStatus.RUNNING.name).param("now", LocalDateTime.now()).param("id", id)
            .param("queued", AsyncImportStatus.QUEUED.name).update()
        // Returning before the read keeps a job not moved by this caller from being handed out.
        if (claimed == 0) return null
        // Payload and options are read only after a successful claim; single() expects exactly the
        // claimed row.
        return jdbcClient.sql("SELECT $COLUMNS, payload, import_options FROM snapshot_import_job WHERE id = :id").param("id", id)
            .query { rs, _ -> Work(job(rs), rs.getBytes("payload"), rs.getString("import_options")) }.single()
    }

    /** Ends a RUNNING job: DONE or FAILED, with the history it wrote and the error; the zip goes. */
    fun finish(id: Int, status: AsyncImportStatus, importHistoryId: Int?, errorMessage: String?) {
        // The row is updated by id alone, whatever its current status; an error text is cut to its
        // first 4000 characters, so a 5000-character message keeps 4000, and a null error stays
        // null.
        jdbcClient.sql(
            """UPDATE snapshot_import_job SET status = :status, import_history_id = :historyId, error_message = :error,
               payload = NULL, updated_at = :now WHERE id = :id"""
        ).param("status", status.name).param("historyId", importHistoryId).param("error", errorMessage?.take(ERROR_LENGTH))
            .param("now", LocalDateTime.now()).param("id", id).update()
    }

    /**
     * Shared by create and the single-job port; an unknown id gives null.
     */
    private fun job(id: Int): AsyncSnapshotImportJob? =
        jdbcClient.sql("SELECT $COLUMNS FROM snapshot_import_job WHERE id = :id").param("id", id)
            .query { rs, _ -> job(rs) }.optional().orElse(null)

    /**
     * import_history_id goes through getObject and a cast so a SQL NULL stays null, where getInt
     * would give 0.
     */
    private fun job(rs: ResultSet) = AsyncSnapshotImportJob(
        id = rs.getInt("id"),
        status = AsyncImportStatus.valueOf(rs.getString("status")),
        ownerUsername = rs.getString("owner_username"),
        fileName = rs.getString("file_name"),
        fileSize = rs.getLong("file_size"),
        errorMessage = rs.getString("error_message"),
        createdAt = rs.getObject("created_at", LocalDateTime::class.java),
        updatedAt = rs.getObject("updated_at", LocalDateTime::class.java),
        profileCode = rs.getString("profile_code"),
        importHistoryId = rs.getObject("import_history_id") as Int?,
    )

    private companion object {
        // Metadata columns only; claim appends payload and import_options when it needs them.
        const val COLUMNS = "id, status, owner_username, file_name, file_size, error_message, created_at, updated_at, profile_code, import_history_id"
        const val ERROR_LENGTH = 4000
    }
}
