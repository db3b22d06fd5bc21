/*
 * Filters and paging for listing call stack report headers; each nullable filter may be absent.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

class GetCallStackReportHeadersQuery(
    val elementName: String?,
    val elementType: String?,
    val dateFrom: LocalDateTime?,
    val dateTo: LocalDateTime?,
    val instanceId: String?,
    val instanceName: String?,
    val pageable: Pageable
)
