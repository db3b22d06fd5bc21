/*
 * Declares the two endpoint signatures and their OpenAPI metadata, so the controller carries only
 * request mapping and logic. The @Validated annotation on the type, together with @Valid on the
 * request parameter, asks Spring to validate the save request when the controller method is
 * invoked.
 */
package io.oblevik.studio.app.configparam.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.responses.ApiResponses
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import org.springframework.http.MediaType
import org.springframework.validation.annotation.Validated

@Validated
@Tag(name = "Configuration parameters")
interface ConfigParamRestApi {

    /**
     * Each operation documents only a 404 response with a JSON body; the success body's shape is
     * taken from the declared return type.
     */
    @Operation(description = "Returns list of configuration parameters")
    @ApiResponses(
        ApiResponse(
            responseCode = "404",
            content = [Content(mediaType = MediaType.APPLICATION_JSON_VALUE)]
        )
    )
    fun getAllConfigParams(): List<GetAllConfigParamsResponse>

    @Operation(description = "Saves configuration parameters")
    @ApiResponses(
        ApiResponse(
            responseCode = "404",
            content = [Content(mediaType = MediaType.APPLICATION_JSON_VALUE)]
        )
    )
    fun saveAllConfigParams(@Valid request: SaveAllConfigParamsRequest): SaveAllConfigParamsResponse
}
