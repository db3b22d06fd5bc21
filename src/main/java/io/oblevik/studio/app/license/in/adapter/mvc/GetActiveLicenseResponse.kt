/*
 * Carries the active-license summary that the active-license endpoint returns, built by copying
 * four fields of the use-case result unchanged; the Schema annotations make the OpenAPI docs show
 * both timestamps as strings shaped like the example.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import io.oblevik.studio.app.license.dto.GetActiveLicenseResult
import io.oblevik.studio.domain.license.LicenseType
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetActiveLicenseResponse(
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validFrom: LocalDateTime,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validTo: LocalDateTime?,
        val active: Boolean,
        val type: LicenseType,
) {
    companion object {
        /**
         * validTo is copied as is, so a null end date stays null in the response.
         */
        fun from(result: GetActiveLicenseResult) = GetActiveLicenseResponse(
                validFrom = result.validFrom,
                validTo = result.validTo,
                active = result.active,
                type = result.type,
        )
    }
}
