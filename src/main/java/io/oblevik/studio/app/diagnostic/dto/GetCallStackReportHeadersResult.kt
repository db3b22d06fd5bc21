/*
 * Summarizes one call stack report for listing: its id, element, creation time, instance and total
 * duration in nanoseconds.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetCallStackReportHeadersResult(
    val id: Long,
    val elementName: String,
    val elementType: String,
    val createDate: LocalDateTime,
    val instanceId: String?,
    val instanceName: String?,
    val totalDurationNanos: Long
)
