package io.oblevik.studio.app.diagnostic.out.port

import org.springframework.data.domain.Pageable
import java.time.LocalDateTime

/**
 * Filter for call stack report headers: each filter field is nullable, and only pageable must
 * always be given, to pick the page and its sort.
 */
class GetCallStackReportHeadersEvent(
    val elementName: String?,
    val elementType: String?,
    val dateFrom: LocalDateTime?,
    val dateTo: LocalDateTime?,
    val instanceId: String?,
    val instanceName: String?,
    val pageable: Pageable,
)
