/*
 * Declares the web contract for regions, their versions and timelines: each method takes string
 * codes, sometimes with a request body or file, and returns a response type. @Tag and @Operation
 * only feed OpenAPI documentation. @Validated makes Spring check @NotBlank and @Valid arguments
 * when an implementing bean is called through its proxy, so a blank code or an invalid body fails
 * with a constraint violation before the method body runs.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.CreateRegionResponse
import io.oblevik.studio.app.region.dto.DeleteRegionResponse
import io.oblevik.studio.app.region.dto.UpdateRegionResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Tag(name = "Regions")
@Validated
interface RegionRestApi {

    /**
     * Neither code carries a constraint here, so blank values reach the implementation unchecked.
     */
    @Operation(summary = "Return region by code")
    fun getRegion(regionCode: String, profileCode: String): GetRegionResponse

    @Operation(summary = "Attach object to versions in region")
    fun attachToRegionVersions(
        @NotBlank regionCode: String,
        @NotBlank profileCode: String,
        @Valid request: AttachToRegionRequest
    ): AttachToRegionResponse

    /**
     * Unlike attach, this method takes no separate region code, so only profileCode and the
     * validated body identify what to detach.
     */
    @Operation(summary = "Detach object from region")
    fun detachFromRegion(
        @NotBlank profileCode: String,
        @Valid request: DetachFromRegionRequest
    ): DetachFromRegionResponse

    @Operation(summary = "Get all regions for profile")
    fun getRegionListing(profileCode: String): List<GetRegionListResponse>

    @Operation(summary = "Create a new region.")
    fun createRegion(profileCode: String, @Valid request: CreateRegionRequest): CreateRegionResponse

    @Operation(summary = "Delete region")
    fun deleteRegion(regionCode: String, profileCode: String): DeleteRegionResponse

    /**
     * Returns ResponseEntity<Resource> rather than a DTO, so the implementation can send the xlsx
     * content with its own status and headers. profileCode is not constrained.
     */
    @Operation(summary = "Exports regions to xlsx file")
    fun exportRegion(profileCode: String): ResponseEntity<Resource>

    /**
     * Only profileCode is checked for blankness. The uploaded file itself is not validated at this
     * layer.
     */
    @Operation(summary = "Import regions with versions and timelines")
    fun importRegion(file: MultipartFile, @NotBlank profileCode: String): ImportRegionResponse

    @Operation(summary = "Updates region")
    fun updateRegion(
        @NotBlank regionCode: String,
        @NotBlank profileCode: String,
        @Valid request: UpdateRegionRequest
    ): UpdateRegionResponse


    @Operation(summary = "Clones version")
    fun cloneVersion(
        @NotBlank regionCode: String,
        @NotBlank versionNumber: String,
        @NotBlank profileCode: String,
        @Valid request: CloneVersionRequest
    ): CloneVersionResponse

    @Operation(summary = "Deletes version")
    fun deleteVersion(
        @NotBlank regionCode: String,
        @NotBlank versionNumber: String,
        @NotBlank profileCode: String,
    ): DeleteVersionResponse

    @Operation(summary = "Updates version")
    fun updateVersion(
        @NotBlank regionCode: String,
        @NotBlank versionNumber: String,
        @NotBlank profileCode: String,
        @Valid request: UpdateVersionRequest
    ): UpdateVersionResponse

    @Operation(summary = "Adds version to region timeline")
    fun addTimeline(
        @NotBlank regionCode: String,
        @NotBlank profileCode: String,
        @Valid request: AddTimelineRequest
    ): AddTimelineResponse

    /**
     * Takes no body, so the caller cannot choose which timeline entry is removed.
     */
    @Operation(summary = "Deletes the last added version from region timeline")
    fun deleteTimeline(
        @NotBlank regionCode: String,
        @NotBlank profileCode: String
    ): DeleteTimelineResponse

}
