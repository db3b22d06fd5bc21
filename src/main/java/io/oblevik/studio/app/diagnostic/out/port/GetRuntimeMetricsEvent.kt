package io.oblevik.studio.app.diagnostic.out.port

import java.time.LocalDateTime

/**
 * Runtime metrics request for one instance over a required from/to time window.
 */
class GetRuntimeMetricsEvent(
    val instanceId: String,
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
)
