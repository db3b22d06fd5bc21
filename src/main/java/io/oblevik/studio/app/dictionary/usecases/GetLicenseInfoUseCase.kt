/*
 * Reports whether at least one license from the license port is currently active, wrapping that
 * boolean in GetLicenseInfoResult; the query's contents are not read.
 */
package io.oblevik.studio.app.dictionary.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoResult
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.domain.license.License

import java.time.LocalDateTime

class GetLicenseInfoUseCase(
        private val getLicenseListPort: GetLicenseListPort
) : UseCase<GetLicenseInfoQuery, GetLicenseInfoResult> {
    override fun handle(input: GetLicenseInfoQuery): GetLicenseInfoResult {
        // any returns false when the port yields no licenses.
        return GetLicenseInfoResult(getLicenseListPort.handle().any { isActive(it) })
    }

    private fun isActive(license: License): Boolean {
        // A null validTo means the license never expires. Otherwise it counts as active only
        // strictly before validTo, using the system clock's local time.
        return license.validTo == null || LocalDateTime.now().isBefore(license.validTo)
    }
}
