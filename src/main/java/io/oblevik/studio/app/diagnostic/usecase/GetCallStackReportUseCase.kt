/*
 * Loads one call-stack report by its id: the profiler access check runs first, then only the id is
 * wrapped in a GetCallStackReportEvent and the port's result is returned.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportQuery
import io.oblevik.studio.app.diagnostic.dto.GetCallStackReportResult
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportEvent
import io.oblevik.studio.app.diagnostic.out.port.GetCallStackReportPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetCallStackReportUseCase(
    private val port: GetCallStackReportPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetCallStackReportQuery, GetCallStackReportResult> {

    override fun handle(input: GetCallStackReportQuery): GetCallStackReportResult {
        authorizationFacade.checkProfilerAccess()
        // The return type is non-null, so the port must produce a result or throw.
        return GetCallStackReportEvent(
            id = input.id
        ).run(port::handle)
    }
}
