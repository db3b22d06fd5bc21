/*
 * Holds the optional time-window filters of a runtime-info request, read as ISO date-time text,
 * and turns them into the query passed onward.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoQuery
import java.time.LocalDateTime
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam

data class GetRuntimeInfoRequestFilters(
        @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = false) val timestampFrom: LocalDateTime? = null,
        @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = false) val timestampTo: LocalDateTime? = null
) {
    /**
     * Both bounds are copied unchanged, so a missing bound stays null in the query and gets no
     * default.
     */
    fun toQuery() = GetRuntimeInfoQuery(
            timestampFrom = timestampFrom,
            timestampTo = timestampTo
    )
}
