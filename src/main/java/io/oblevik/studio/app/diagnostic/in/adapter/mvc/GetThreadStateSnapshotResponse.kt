/*
 * Copies a thread-state snapshot result into the MVC adapter's own response types. from builds the
 * outer object and passes every thread entry through toEntry, so the list keeps the same order and
 * count.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult
import java.time.LocalDateTime

/** Response built from a [GetThreadStateSnapshotResult]. */
data class GetThreadStateSnapshotResponse(
    val instanceId: String,
    val createDate: LocalDateTime,
    val threads: List<ThreadEntryResponse>,
) {
    data class ThreadEntryResponse(
        val id: Long,
        val name: String,
        val state: Thread.State,
        val cpuTimeMs: Long,
        val userTimeMs: Long,
    )

    companion object {
        fun from(result: GetThreadStateSnapshotResult) =
            GetThreadStateSnapshotResponse(
                instanceId = result.instanceId,
                createDate = result.createDate,
                threads = result.threads.map(::toEntry),
            )

        /**
         * Copies each field value unchanged, with no unit or state conversion, so the response
         * reports exactly what the result held.
         */
        private fun toEntry(entry: GetThreadStateSnapshotResult.ThreadEntryResult) =
            ThreadEntryResponse(
                id = entry.id,
                name = entry.name,
                state = entry.state,
                cpuTimeMs = entry.cpuTimeMs,
                userTimeMs = entry.userTimeMs,
            )
    }
}
