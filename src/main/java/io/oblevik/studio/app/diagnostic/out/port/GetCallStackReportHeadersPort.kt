package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersResult
import org.springframework.data.domain.Page

/**
 * Outbound port returning one Page of call stack report headers that match a
 * GetCallStackReportHeadersEvent.
 */
interface GetCallStackReportHeadersPort {
    fun handle(event: GetCallStackReportHeadersEvent): Page<GetCallStackReportHeadersResult>
}
