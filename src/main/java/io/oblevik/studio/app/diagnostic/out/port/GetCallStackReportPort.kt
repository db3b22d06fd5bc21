package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult

/**
 * Outbound port resolving a GetCallStackReportEvent to a non-null report result.
 */
interface GetCallStackReportPort {
    fun handle(event: GetCallStackReportEvent): GetCallStackReportResult
}
