/*
 * Returns license usage over a number of days. handle runs the profiler access check, copies the
 * query's days into a port event and hands back the port's single result.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageQuery
import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageResult
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsageEvent
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsagePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetLicenseUsageUseCase(
    private val port: GetLicenseUsagePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetLicenseUsageQuery, GetLicenseUsageResult> {

    override fun handle(input: GetLicenseUsageQuery): GetLicenseUsageResult {
        authorizationFacade.checkProfilerAccess()

        // Days are not range-checked here, so a zero or negative value reaches the port as given.
        val event = GetLicenseUsageEvent(days = input.days)
        return port.handle(event)
    }
}
