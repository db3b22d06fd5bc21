/*
 * Declares the external source endpoints with their OpenAPI summaries and parameter constraints,
 * and ExternalSourceController implements it. @Validated enables checking of these constraints on
 * calls: codes must be non-blank, and optional parameters may be null but not blank.
 */
package io.oblevik.studio.app.externalsource.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated

@Tag(name = "External source")
@Validated
interface ExternalSourceRestApi {
    /**
     * The default false applies only to Kotlin callers of this interface; the controller's HTTP
     * mapping does not use it.
     */
    @Operation(summary = "Returns an external source definition of the Decision Table")
    fun getExternalSource(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
        head: Boolean = false,
        @NullOrNotBlank regionCode: String?,
        @NullOrNotBlank versionNumber: String?
    ): GetExternalSourceResponse

    @Operation(summary = "Updates a external source definition of the Decision Table")
    fun updateExternalSource(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
        @Valid request: UpdateExternalSourceRequest
    ): UpdateExternalSourceResponse

    @Operation(summary = "Returns an external source definition of the historical Decision Table")
    fun getHistoricalExternalSource(
        @NotBlank code: String,
        eventId: Int,
        @NullOrNotBlank profileCode: String?
    ): GetHistoricalExternalSourceResponse
}
