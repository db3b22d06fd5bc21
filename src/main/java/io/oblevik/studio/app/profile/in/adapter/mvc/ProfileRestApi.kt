/*
 * Declares the profile endpoints' contract, with an OpenAPI tag and summaries for documentation
 * and Jakarta constraints on their inputs. ProfileController implements it and adds the HTTP
 * mappings. @Validated turns on method-level validation for the constrained parameters.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated

@Validated
@Tag(
    name = "Profiles",
)
interface ProfileRestApi {

    @Operation(
        summary = "Returns application profiles"
    )
    fun getProfiles(): GetProfilesResponse

    @Operation(
        summary = "Deletes application profile"
    )
    fun deleteProfile(@NotBlank code: String): DeleteProfilesResponse

    @Operation(
        summary = "Creates application profile"
    )
    fun createProfile(@Valid request: CreateProfileRequest): CreateProfileResponse

    @Operation(
        summary = "Updates application profile"
    )
    fun updateProfile(code: String, @Valid request: UpdateProfileRequest): UpdateProfileResponse

    @Operation(
        summary = "Assigns elements to a profile"
    )
    fun assignToProfile(profileCode: String, @Valid request: AssignToProfileRequest): AssignToProfileResponse

    @Operation(
        summary = "Detaches elements from profile (makes them global)"
    )
    fun detachFromProfile(@Valid request: DetachFromProfileRequest): DetachFromProfileResponse
}
