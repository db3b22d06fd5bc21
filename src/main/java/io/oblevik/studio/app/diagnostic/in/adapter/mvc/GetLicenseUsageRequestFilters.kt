/*
 * Binds the required days request parameter, annotated with a minimum of 1, and converts it into
 * the usage query through toQuery.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageQuery
import jakarta.validation.constraints.Min
import org.springframework.web.bind.annotation.RequestParam

data class GetLicenseUsageRequestFilters(
    @RequestParam(required = true)
    @field:Min(1)
    val days: Int
) {
    fun toQuery(): GetLicenseUsageQuery = GetLicenseUsageQuery(days = days)
}
