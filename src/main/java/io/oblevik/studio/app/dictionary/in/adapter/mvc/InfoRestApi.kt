/*
 * Declares the info endpoints together with their OpenAPI documentation and validation
 * constraints, which the implementing controller inherits. @Validated makes Spring apply
 * method-level constraints such as NullOrNotBlank when the controller is called through its proxy.
 */
package io.oblevik.studio.app.dictionary.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.media.Schema
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.responses.ApiResponses
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.servlet.http.HttpServletRequest
import org.springframework.http.MediaType
import org.springframework.validation.annotation.Validated

@Tag(name = "Oblevik info")
@Validated
interface InfoRestApi {

    @Operation(summary = "Returns a definition of dictionaries")
    @ApiResponses(
        value = [
            ApiResponse(
                description = "Success",
                responseCode = "200",
                content = [Content(
                    mediaType = MediaType.APPLICATION_JSON_VALUE,
                    schema = Schema(implementation = GetDictionariesResponse::class)
                )]
            )
        ]
    )
    /**
     * The profileCode constraint is checked before the controller body runs. On a violation,
     * Spring throws a ConstraintViolationException and the facade is never called.
     */
    fun getDictionaries(
        @NullOrNotBlank
        profileCode: String?,
        request: HttpServletRequest
    ): GetDictionariesResponse

    /**
     * This method has no parameters, so no validation applies.
     */
    @Operation(summary = "Returns license info")
    fun getLicenseInfo(): GetLicenseInfoResponse
}
