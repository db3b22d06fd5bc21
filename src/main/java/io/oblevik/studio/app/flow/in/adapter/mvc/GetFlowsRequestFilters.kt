package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.flow.dto.GetFlowsQuery
import java.time.LocalDateTime
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam

/**
 * Every filter is optional. updateFrom and updateTo must be ISO date-time values, and
 * onlySessionChanged is false when absent.
 */
data class GetFlowsRequestFilters(
    @field:NullOrNotBlank
    @RequestParam(required = false)
    val code: String?,
    @field:EachNotBlank
    @RequestParam(required = false)
    val tags: Set<String>?,
    @field:EachNotBlank
    @RequestParam(required = false)
    val regions: Set<String>?,
    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = false)
    val updateFrom: LocalDateTime?,
    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = false)
    val updateTo: LocalDateTime?,
    @RequestParam(required = false)
    val onlySessionChanged: Boolean = false
) {
    /**
     * code is not forwarded as-is: it goes through FlowPrefix.withPrefix, so it matches the start of
     * the stored code, and a null code gives no code filter. Tags, regions and date bounds pass through
     * unchanged, nulls included.
     */
    fun toQueryFilters(): GetFlowsQuery.Filters {
        return GetFlowsQuery.Filters(
            code = code?.let(FlowPrefix::withPrefix),
            tags = tags,
            regions = regions,
            updateFrom = updateFrom,
            updateTo = updateTo,
            onlySessionChanged = onlySessionChanged
        )
    }
}
