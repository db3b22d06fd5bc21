/*
 * Checks list access, loads licenses from the outbound port and maps each one to a result built
 * with the current time.
 */
package io.oblevik.studio.app.license.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.license.dto.GetLicenseListQuery
import io.oblevik.studio.app.license.dto.GetLicenseResult
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.license.License
import java.time.LocalDateTime

class GetLicenseListUseCase(
    private val getLicenseListPort: GetLicenseListPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetLicenseListQuery, List<GetLicenseResult>> {

    override fun handle(input: GetLicenseListQuery): List<GetLicenseResult> {
        authorizationFacade.checkGetLicensesAccess()
        return getLicenseListPort.handle().toResults()
    }

    /**
     * One timestamp is taken for the whole list, so every entry is built against the same instant.
     * An empty list maps to an empty list.
     */
    private fun List<License>.toResults(): List<GetLicenseResult> {
        val now = LocalDateTime.now()
        return this.map { GetLicenseResult.from(it, now) }
    }

}
