/*
 * Wraps Spring paging and sorting settings for listing license exceedances.
 */
package io.oblevik.studio.app.diagnostic.dto

import org.springframework.data.domain.Pageable

class GetLicenseExceedancesQuery(val pageable: Pageable)
