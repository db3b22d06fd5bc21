package io.oblevik.studio.app.diagnostic.out.port

import org.springframework.data.domain.Pageable

/**
 * Carries only the Pageable that picks which page of license exceedances to load.
 */
class GetLicenseExceedancesEvent(
    val pageable: Pageable,
)
