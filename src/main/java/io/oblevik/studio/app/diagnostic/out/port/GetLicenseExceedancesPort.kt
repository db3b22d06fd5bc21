package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesResult
import org.springframework.data.domain.Page

/**
 * Outbound port returning one Page of license exceedances for the pageable held in a
 * GetLicenseExceedancesEvent.
 */
interface GetLicenseExceedancesPort {
    fun handle(event: GetLicenseExceedancesEvent): Page<GetLicenseExceedancesResult>
}
