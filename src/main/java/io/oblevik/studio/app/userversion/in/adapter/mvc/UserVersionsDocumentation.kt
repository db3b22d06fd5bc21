/*
 * Declares the OpenAPI descriptions and the parameter validation constraints for the user-versions
 * endpoints, which UserVersionsController implements.
 */
package io.oblevik.studio.app.userversion.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated

@Validated
@Tag(name = "User versions")
interface UserVersionsDocumentation {
    @Operation(summary = "Returns list of user versions grouped in regions")
    fun getUserVersions(
        @NotBlank profileCode: String
    ): List<GetUserVersionsResponse>

    @Operation(summary = "Changes user version for region")
    fun changeVersion(
        @NotBlank profileCode: String,
        @Valid request: ChangeUserVersionRequest
    ): ChangeUserVersionResponse

    @Operation(summary = "Restore system version")
    fun restoreSystemVersion(@NotBlank profileCode: String):RestoreSystemVersionResponse
}
