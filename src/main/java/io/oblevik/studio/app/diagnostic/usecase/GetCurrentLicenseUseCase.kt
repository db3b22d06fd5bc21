/*
 * Looks up the license for the current moment: after the profiler access check it asks the port
 * with the current time and builds the result from the found license and that same time.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetCurrentLicenseQuery
import io.oblevik.studio.app.diagnostic.dto.GetCurrentLicenseResult
import io.oblevik.studio.app.diagnostic.out.port.GetCurrentLicensePort
import io.oblevik.studio.app.exception.CurrentLicenseNotFoundStudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import java.time.LocalDateTime

class GetCurrentLicenseUseCase(
    private val port: GetCurrentLicensePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetCurrentLicenseQuery, GetCurrentLicenseResult> {

    override fun handle(input: GetCurrentLicenseQuery): GetCurrentLicenseResult {
        authorizationFacade.checkProfilerAccess()
        // Read once so the lookup and the result use the same instant.
        val now = LocalDateTime.now()
        // A null from the port becomes CurrentLicenseNotFoundStudioException.
        val currentLicense = port.handle(now) ?: throw CurrentLicenseNotFoundStudioException()
        return GetCurrentLicenseResult.from(currentLicense, now)
    }
}
