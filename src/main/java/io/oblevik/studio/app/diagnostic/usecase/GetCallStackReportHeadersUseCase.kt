/*
 * Fetches a page of call-stack report headers: after the profiler access check, the query's
 * filters and pageable are copied field by field into a GetCallStackReportHeadersEvent and passed
 * to the port, whose Page comes back unchanged.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersQuery
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportHeadersResult
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportHeadersPort
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.data.domain.Page

class GetCallStackReportHeadersUseCase(
    private val port: GetCallStackReportHeadersPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetCallStackReportHeadersQuery, Page<GetCallStackReportHeadersResult>> {

    override fun handle(input: GetCallStackReportHeadersQuery): Page<GetCallStackReportHeadersResult> {
        authorizationFacade.checkProfilerAccess()
        // No filter is checked or defaulted here, so values reach the port exactly as given in the
        // query.
        return GetCallStackReportHeadersEvent(
            elementName = input.elementName,
            elementType = input.elementType,
            dateFrom = input.dateFrom,
            dateTo = input.dateTo,
            instanceId = input.instanceId,
            instanceName = input.instanceName,
            pageable = input.pageable
        ).run(port::handle)
    }
}
