/*
 * Jobs pass through four steps: runQueued picks and locks one job, run executes it as the owner
 * and records how it ended, import reads, applies and optionally publishes the snapshot, and
 * history turns the per-element entries into the stored summary. The import lock is the state
 * shared between jobs. It is held from before the claim until the job ends, though import may hand
 * it back early. Every failure inside a job becomes a FAILED outcome and does not escape the
 * scheduler.
 */
package io.oblevik.studio.app.snapshot.out.adapter.job

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.administration.out.adapter.jdbc.SnapshotImportLockJdbcAdapter
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockEvent
import io.oblevik.studio.app.security.GetStudioUserDetailsPort
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult.ImportedElementDetails
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult.PartElementDetails
import io.oblevik.studio.app.snapshot.dto.ImportStatus
import io.oblevik.studio.app.snapshot.dto.SnapshotImportStatus
import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportCommand.ConfigOverwrittenRequest
import io.oblevik.studio.app.snapshot.out.adapter.jdbc.SnapshotHistoryJdbcAdapter
import io.oblevik.studio.app.snapshot.out.adapter.jdbc.SnapshotImportJobJdbcAdapter
import io.oblevik.studio.app.snapshot.out.adapter.zip.SnapshotImportAdapter
import io.oblevik.studio.app.snapshot.out.adapter.zip.SnapshotImportAdapter.Entry
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobEvent
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionPort
import io.oblevik.studio.domain.asyncimport.AsyncImportStatus
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob
import org.springframework.scheduling.annotation.Scheduled
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue
import java.time.LocalDateTime

/**
 * Runs the submitted snapshot imports. Every second it takes the oldest QUEUED job, unless another
 * import holds the snapshot-import lock (the job then waits), takes the lock for the job's owner
 * and marks the job RUNNING. The import runs as the owner: the elements
 * land in the owner's open work session (opened by the first change). With autocommit that session
 * must hold no other change beforehand, and is published once the import is in without errors
 * (after the lock is given back, as publishing waits for it). The outcome per imported element
 * type goes into the import history, and the job ends DONE with it; a file that is no snapshot, an
 * option that cannot be met or a failed publish ends it FAILED with the reason.
 */
@Component
class SnapshotImportRunner(
    private val jobs: SnapshotImportJobJdbcAdapter,
    private val history: SnapshotHistoryJdbcAdapter,
    private val importer: SnapshotImportAdapter,
    private val importLock: SnapshotImportLockJdbcAdapter,
    private val getStudioUserDetailsPort: GetStudioUserDetailsPort,
    private val getActiveWorkSessionPort: GetActiveWorkSessionPort,
    private val publishWorkSessionPort: PublishWorkSessionPort,
    private val objectMapper: ObjectMapper,
) {
    /**
     * APPLIED holds the statuses that count as a change made, so an element published by
     * autocommit still counts as imported or deleted.
     */
    private companion object {
        private val logger = KotlinLogging.logger { }
        /**
         * With a fixed delay, the next poll starts one second after the previous call returns, so
         * polls of this bean never overlap.
         */
        const val POLL_DELAY_MILLIS = 1000L
        val APPLIED = setOf(ImportStatus.OK, ImportStatus.PUBLISHED)
    }

    /** The options stored with the job, as the submission wrote them. */
    private data class ImportOptions(val autocommit: Boolean = false, val configOverwritten: ConfigOverwrittenRequest? = null)

    /**
     * historyId stays null when the job failed before its history was written; errorMessage is
     * null only for DONE.
     */
    private class Outcome(val status: AsyncImportStatus, val historyId: Int?, val errorMessage: String?)

    /**
     * One call drains the queue. It returns when no job is queued, or when the owner cannot get
     * the lock, which leaves the job QUEUED for the next poll. When claim yields nothing, no
     * import runs, but the lock is still released. The finally block releases the lock even when
     * run throws.
     */
    @Scheduled(fixedDelay = POLL_DELAY_MILLIS)
    fun runQueued() {
        while (true) {
            val job = jobs.nextQueued()?.let { jobs.handle(GetSnapshotImportJobEvent(it)) } ?: return
            // The lock is taken before the claim, so a job turns RUNNING only when it can run. A
            // busy lock ends the poll instead of moving on to later jobs.
            if (!importLock.acquire(job.ownerUsername, "Snapshot import ${job.fileName} (job ${job.id})")) return
            try {
                jobs.claim(job.id)?.let { run(it) }
            } finally {
                releaseLock(job)
            }
        }
    }

    /**
     * Any exception of the import becomes a FAILED outcome with its message, or its class name
     * when it has none, so the job still reaches finish.
     */
    private fun run(work: SnapshotImportJobJdbcAdapter.Work) {
        val job = work.job
        logger.info { "Running snapshot import job ${job.id} (${job.fileName}) of ${job.ownerUsername}" }
        val outcome = try {
            asOwner(job.ownerUsername) { import(work) }
        } catch (exception: Exception) {
            // Argument and state exceptions are the expected rejections (not a snapshot, a profile
            // code for several profiles, a session with other changes), so only their message is
            // logged.
            if (exception is IllegalArgumentException || exception is IllegalStateException) {
                logger.warn { "Snapshot import job ${job.id} failed: ${exception.message}" }
            } else {
                logger.warn(exception) { "Snapshot import job ${job.id} failed" }
            }
            Outcome(AsyncImportStatus.FAILED, null, exception.message ?: exception.javaClass.name)
        }
        jobs.finish(job.id, outcome.status, outcome.historyId, outcome.errorMessage)
        logger.info { "Snapshot import job ${job.id} ended ${outcome.status}" }
    }

    /**
     * A publish failure still writes the history but ends FAILED, with the session id in the
     * message. The zip is read first, so a file that is no snapshot fails before anything is
     * written.
     */
    private fun import(work: SnapshotImportJobJdbcAdapter.Work): Outcome {
        val job = work.job
        // Without stored options the defaults apply: no autocommit and no overwrite config, so
        // nothing is removed or published.
        val options = work.importOptions?.let { objectMapper.readValue<ImportOptions>(it) } ?: ImportOptions()
        val snapshot = importer.read(work.payload, job.profileCode)
        // The check runs before importing, so a later publish carries only this import's changes;
        // an active session with zero elements is accepted.
        if (options.autocommit) {
            getActiveWorkSessionPort.handle()?.takeIf { it.elements > 0 }?.let {
                throw IllegalStateException(
                    "Work session ${it.header.id} of ${job.ownerUsername} holds other changes: publish or reject it before an import with autocommit"
                )
            }
        }
        var entries = importer.import(snapshot, options.configOverwritten)
        var errorMessage: String? = null
        // Only session entries with OK need a publish; an import that only skipped, warned, or
        // created profiles and tags publishes nothing.
        val toPublish = entries.any { it.inSession && it.status == ImportStatus.OK }
        // A single ERROR entry from any part leaves the session unpublished, and its OK session
        // entries then count as unpublished in the history.
        if (options.autocommit && toPublish && entries.none { it.status == ImportStatus.ERROR }) {
            releaseLock(job)
            // The session exists here, because toPublish means at least one change went into it.
            val session = getActiveWorkSessionPort.handle()!!.header.id
            try {
                publishWorkSessionPort.handle(PublishWorkSessionEvent(session, "Snapshot import ${job.fileName}"))
                // Example: three OK session entries and one SKIP become three PUBLISHED and one
                // SKIP, so the history reads PUBLISHED with zero unpublished.
                entries = entries.map { if (it.inSession && it.status == ImportStatus.OK) it.copy(status = ImportStatus.PUBLISHED) else it }
            } catch (exception: Exception) {
                errorMessage = "Imported into work session $session, which was not published: ${exception.message}"
            }
        }
        // The history is written for every import that got this far, whether it was published or
        // not.
        val historyId = history.insert(history(job, entries), options.autocommit)
        return Outcome(if (errorMessage == null) AsyncImportStatus.DONE else AsyncImportStatus.FAILED, historyId, errorMessage)
    }

    /** The outcome per imported element type, with its counts; unpublished counts what waits in the session. */
    private fun history(job: AsyncSnapshotImportJob, entries: List<Entry>): ImportSnapshotHistoryResult {
        // The sorted map lists the element types in their natural order. imported and deleted
        // split the applied entries by the deleted flag.
        val elements = entries.groupBy { it.type }.toSortedMap().mapValues { (_, typeEntries) ->
            fun count(vararg statuses: ImportStatus) = typeEntries.count { it.status in statuses }
            ImportedElementDetails(
                imported = typeEntries.count { !it.deleted && it.status in APPLIED },
                deleted = typeEntries.count { it.deleted && it.status in APPLIED },
                skipped = count(ImportStatus.SKIP),
                warnings = count(ImportStatus.WARNING),
                errors = count(ImportStatus.ERROR),
                unpublished = typeEntries.count { it.inSession && it.status == ImportStatus.OK },
                details = typeEntries.map { PartElementDetails(it.path, it.status, it.message) },
            )
        }
        // The first matching case wins, so one ERROR entry makes the whole import ERROR even if
        // other elements were published. No entries, or only skips, gives SKIP. Example: OK, OK,
        // WARNING gives WARNING; OK, SKIP gives OK.
        val status = when {
            entries.any { it.status == ImportStatus.ERROR } -> SnapshotImportStatus.ERROR
            entries.any { it.status == ImportStatus.WARNING } -> SnapshotImportStatus.WARNING
            entries.any { it.status == ImportStatus.PUBLISHED } -> SnapshotImportStatus.PUBLISHED
            entries.none { it.status == ImportStatus.OK } -> SnapshotImportStatus.SKIP
            else -> SnapshotImportStatus.OK
        }
        return ImportSnapshotHistoryResult(job.fileName, LocalDateTime.now(), job.ownerUsername, status, elements)
    }

    /** Runs [block] signed in as [login], with that user's grants. */
    private fun <T> asOwner(login: String, block: () -> T): T {
        // The owner is loaded anew for each job, so the job runs with the authorities the owner
        // has at run time.
        val user = getStudioUserDetailsPort.loadUserByUsername(login)
        val context = SecurityContextHolder.createEmptyContext()
        // The token is built already authenticated and without credentials, so no password is
        // checked.
        context.authentication = UsernamePasswordAuthenticationToken.authenticated(user, null, user.authorities)
        SecurityContextHolder.setContext(context)
        try {
            return block()
        } finally {
            // The context is cleared, not restored, so the scheduler thread holds no identity
            // between jobs.
            SecurityContextHolder.clearContext()
        }
    }

    private fun releaseLock(job: AsyncSnapshotImportJob) = importLock.handle(ReleaseImportSnapshotLockEvent(job.ownerUsername))
}
