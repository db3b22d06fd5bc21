/*
 * Finds the license for the current moment and converts it into a result, throwing an exception
 * when the port finds none.
 */
package io.oblevik.studio.app.license.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.CurrentLicenseNotFoundStudioException
import io.oblevik.studio.app.license.dto.GetActiveLicenseQuery
import io.oblevik.studio.app.license.dto.GetActiveLicenseResult
import io.oblevik.studio.app.license.out.port.GetActiveLicensePort
import java.time.LocalDateTime

class GetActiveLicenseUseCase(
    private val getActiveLicensePort: GetActiveLicensePort,
) : UseCase<GetActiveLicenseQuery, GetActiveLicenseResult> {

    override fun handle(input: GetActiveLicenseQuery): GetActiveLicenseResult {
        // The same timestamp goes to both the port lookup and the result mapping, so both work
        // against a single instant.
        val now = LocalDateTime.now()
        return getActiveLicensePort.handle(now)?.let { license -> GetActiveLicenseResult.from(license, now) }
            ?: throw CurrentLicenseNotFoundStudioException()
    }

}
