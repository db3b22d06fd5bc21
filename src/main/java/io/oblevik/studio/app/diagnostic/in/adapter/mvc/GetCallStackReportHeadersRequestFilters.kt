/*
 * Holds the optional filters for listing call stack report headers, bound by Spring MVC from
 * request parameters, and folds them with the paging request into one
 * GetCallStackReportHeadersQuery.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersQuery
import org.springframework.data.domain.Pageable
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam
import java.time.LocalDateTime

data class GetCallStackReportHeadersRequestFilters(
    @RequestParam(required = false) val elementName: String?,
    @RequestParam(required = false) val elementType: String?,
    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam(required = false) val dateFrom: LocalDateTime?,
    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) @RequestParam(required = false) val dateTo: LocalDateTime?,
    @RequestParam(required = false) val instanceId: String?,
    @RequestParam(required = false) val instanceName: String?
) {

    /**
     * Passes every filter through unchanged, nulls included, and adds the caller's pageable; how a
     * null filter narrows the search is left to whoever runs the query.
     */
    fun toQuery(pageable: Pageable): GetCallStackReportHeadersQuery {
        return GetCallStackReportHeadersQuery(
            elementName = elementName,
            elementType = elementType,
            dateFrom = dateFrom,
            dateTo = dateTo,
            instanceId = instanceId,
            instanceName = instanceName,
            pageable = pageable
        )
    }
}
