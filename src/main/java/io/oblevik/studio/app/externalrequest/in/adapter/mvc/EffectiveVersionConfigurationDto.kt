/*
 * Holds optional version selection for a request: an effective date plus a set of versions tied to
 * regions.
 */
package io.oblevik.studio.app.externalrequest.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import java.util.Date

data class EffectiveVersionConfigurationDto(
    val effectiveDate: Date? = null,
    @field:Valid
    val regionVersionIdentifier: Set<RegionVersionIdentifierDto>? = null
) {

    data class RegionIdentifierDto(
        @field:NullOrNotBlank
        val profileCode: String? = null,
        @field:NotBlank
        val regionCode: String,
    )

    data class RegionVersionIdentifierDto(
        @field:NotBlank
        var version: String,
        @field:Valid
        val regionIdentifier: RegionIdentifierDto,
    )
}
