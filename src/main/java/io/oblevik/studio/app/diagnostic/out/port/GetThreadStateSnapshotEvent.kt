/*
 * Instance id plus time window for fetching a thread-state snapshot.
 */
package io.oblevik.studio.app.diagnostic.out.port

import java.time.LocalDateTime

class GetThreadStateSnapshotEvent(
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
    val instanceId: String
)
