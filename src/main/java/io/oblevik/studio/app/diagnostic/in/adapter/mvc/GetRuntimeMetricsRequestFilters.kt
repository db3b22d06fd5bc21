/*
 * Holds the required filters of a runtime-metrics request, one instance id and a time window given
 * as ISO date-time text, and turns them into the query passed onward.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsQuery
import java.time.LocalDateTime
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam

data class GetRuntimeMetricsRequestFilters(
        @RequestParam(required = true) val instanceId: String,
        @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = true) val timestampFrom: LocalDateTime,
        @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = true) val timestampTo: LocalDateTime
) {
    /**
     * All three values are non-null here, so the query always gets an instance and both bounds;
     * nothing here checks that the from bound comes before the to bound.
     */
    fun toQuery() = GetRuntimeMetricsQuery(
            instanceId = instanceId,
            timestampFrom = timestampFrom,
            timestampTo = timestampTo
    )
}
