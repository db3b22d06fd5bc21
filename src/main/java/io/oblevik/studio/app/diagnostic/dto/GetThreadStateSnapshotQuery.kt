/*
 * Carries a from/to time window and an instance id for a thread-state snapshot lookup; its
 * constructor order differs from GetRuntimeMetricsQuery.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetThreadStateSnapshotQuery(
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
    val instanceId: String
)
