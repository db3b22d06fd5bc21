/*
 * Carries an instance id and a from/to time window for a runtime metrics lookup.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetRuntimeMetricsQuery(
    val instanceId: String,
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime
) {
}
