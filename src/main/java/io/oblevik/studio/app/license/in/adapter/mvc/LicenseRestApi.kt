/*
 * Declares the license endpoints' contract together with their OpenAPI summaries and validation
 * constraints, which LicenseController implements with the HTTP mappings.
 */
package io.oblevik.studio.app.license.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated

@Tag(name = "Licenses")
@Validated
interface LicenseRestApi {

    @Operation(
            summary = "Decodes license",
    )
    fun decodeLicense(
            @Valid request: DecodeLicenseRequest,
    ): DecodeLicenseResponse

    @Operation(
            summary = "Returns license list",
    )
    fun getLicenseList(): List<GetLicenseResponse>

    @Operation(
            summary = "Returns current active license info",
    )
    fun getActiveLicense(
    ): GetActiveLicenseResponse

    @Operation(
            summary = "Creates license",
    )
    fun createLicense(
            @Valid request: CreateLicenseRequest,
    ): CreateLicenseResponse

    @Operation(
            summary = "Deletes license",
    )
    fun deleteLicense(
            @NotBlank number: String,
    ): DeleteLicenseResponse
}
