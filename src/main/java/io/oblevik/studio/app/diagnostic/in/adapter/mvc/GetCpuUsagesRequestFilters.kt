package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetCpuUsagesQuery
import java.time.LocalDateTime
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam

/**
 * Request filters for retrieving CPU usage data.
 *
 * @param timestampFrom Start of the date range.
 * @param timestampTo End of the date range.
 */
data class GetCpuUsagesRequestFilters(
    @RequestParam(required = true)
    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    val timestampFrom: LocalDateTime,
    @RequestParam(required = true)
    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    val timestampTo: LocalDateTime,
) {
    /**
     * Passes both bounds through unchanged. Both are required parameters, so a request missing
     * either fails at binding before this runs.
     */
    fun toQuery(): GetCpuUsagesQuery = GetCpuUsagesQuery(
        timestampFrom = this.timestampFrom,
        timestampTo = this.timestampTo,
    )
}
