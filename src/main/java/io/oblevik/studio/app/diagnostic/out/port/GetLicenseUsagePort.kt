package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageResult

/**
 * Outbound port turning a GetLicenseUsageEvent into a single non-null usage result.
 */
interface GetLicenseUsagePort {
    fun handle(event: GetLicenseUsageEvent): GetLicenseUsageResult
}
