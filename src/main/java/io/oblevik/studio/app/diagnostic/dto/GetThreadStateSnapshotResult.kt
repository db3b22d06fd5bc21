/*
 * Holds one instance's thread snapshot stamped with createDate, listing per-thread entries.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetThreadStateSnapshotResult(
    val instanceId: String,
    val createDate: LocalDateTime,
    val threads: List<ThreadEntryResult>
) {
    /**
     * Each entry gives a thread's id, name and CPU and user times, and uses
     * java.lang.Thread.State, so its state is one of the JVM's six thread states.
     */
    class ThreadEntryResult(
        val id: Long,
        val name: String,
        val state: Thread.State,
        val cpuTimeMs: Long,
        val userTimeMs: Long
    )
}
