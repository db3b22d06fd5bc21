/*
 * Serves a paged list of license exceedances. handle first runs the profiler access check, then
 * wraps the caller's pageable in a port event and returns the port's page unchanged. The check
 * runs before the event is built, so the port is reached only after the check returns.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesQuery
import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesResult
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseExceedancesEvent
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseExceedancesPort
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.data.domain.Page

class GetLicenseExceedancesUseCase(
    private val port: GetLicenseExceedancesPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetLicenseExceedancesQuery, Page<GetLicenseExceedancesResult>> {

    override fun handle(input: GetLicenseExceedancesQuery): Page<GetLicenseExceedancesResult> {
        authorizationFacade.checkProfilerAccess()

        val event = GetLicenseExceedancesEvent(pageable = input.pageable)
        return port.handle(event)
    }
}
