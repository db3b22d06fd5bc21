package io.oblevik.studio.app.diagnostic.out.port

import java.time.LocalDateTime

/**
 * Time window for CPU usage lookups; both bounds are required, unlike GetRuntimeInfoEvent.
 */
class GetCpuUsagesEvent(
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
)
