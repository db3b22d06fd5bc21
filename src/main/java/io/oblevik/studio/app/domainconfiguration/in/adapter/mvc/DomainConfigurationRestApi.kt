/*
 * Declares the web contract for reading, creating, cloning, updating, importing, exporting and
 * deleting a profile's domain configuration, with Swagger tags and operation summaries for the
 * generated API docs. Because the interface is @Validated, Spring method validation applies the
 * parameter constraints such as @NotBlank. Bodies marked @Valid have their own field constraints
 * checked. Every operation takes a profile code. The delete requests combine it with their body
 * into port commands through toCommand, and the delete responses are built from port results
 * through their from factories.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Tag(name = "Domain configuration")
@Validated
interface DomainConfigurationRestApi {

    @Operation(summary = "Returns domain configuration tree for a given profile code")
    fun getDomainConfigurationTree(profileCode: String): GetDomainConfigurationTreeResponse

    /**
     * Only profileCode is required to be non-blank here; head defaults to false, and regionCode
     * and versionNumber are optional and may be null.
     */
    @Operation(summary = "Returns domain configuration collections for a given path and profile code")
    fun getDomainConfigurationCollectionDetails(
        @Valid request: GetDomainConfigurationCollectionDetailsRequest,
        @NotBlank profileCode: String,
        head: Boolean = false,
        @NullOrNotBlank regionCode: String?,
        @NullOrNotBlank versionNumber: String?
    ): GetDomainConfigurationCollectionDetailsResponse

    /**
     * Takes the same parameters with the same constraints as the collection lookup above, but
     * returns the details of a single element.
     */
    @Operation(summary = "Returns domain configuration element for a given path and profile code")
    fun getDomainConfigurationElementDetails(
        @Valid request: GetDomainConfigurationElementDetailsRequest,
        @NotBlank profileCode: String,
        head: Boolean = false,
        @NullOrNotBlank regionCode: String?,
        @NullOrNotBlank versionNumber: String?
    ): GetDomainConfigurationElementDetailsResponse

    @Operation(summary = "Returns domain configuration attributes tree for a given profile code")
    fun getDomainConfigurationAttributeTree(profileCode: String): GetDomainConfigurationAttributeTreeResponse

    /**
     * Both the request body and the profile code are validated before the implementation runs.
     */
    @Operation(summary = "Returns domain configuration referable elements available for specified collection")
    fun getDomainConfigurationReferableElements(
        @Valid request: GetDomainConfigurationReferableElementsRequest,
        @NotBlank profileCode: String
    ): GetDomainConfigurationReferableElementsResponse

    @Operation(summary = "Returns domain configuration copyable elements available for specified collection")
    fun getDomainConfigurationCopyableElements(
        @Valid request: GetDomainConfigurationCopyableElementsRequest,
        @NotBlank profileCode: String
    ): GetDomainConfigurationCopyableElementsResponse

    /**
     * Only the request body is validated here; profileCode carries no constraint, unlike the read
     * and update operations.
     */
    @Operation(summary = "Adds domain configuration element with code name and description")
    fun createDomainConfigurationElementHeader(
        profileCode: String,
        @Valid request: CreateDomainConfigurationElementHeaderRequest
    ): CreateDomainConfigurationElementHeaderResponse

    @Operation(summary = "Creates domain configuration element reference in indicated collection")
    fun createDomainConfigurationElementReference(
        profileCode: String,
        @Valid request: CreateDomainConfigurationElementReferenceRequest
    ): CreateDomainConfigurationElementReferenceResponse

    /**
     * The request comes first and the profile code second, the reverse of the create operations
     * above; profileCode has no constraint.
     */
    @Operation(summary = "Clones domain configuration element from a given path to collection")
    fun cloneDomainConfigurationElement(
        @Valid request: CloneDomainConfigurationElementRequest,
        profileCode: String
    ): CloneDomainConfigurationElementResponse

    @Operation(summary = "Updates domain configuration element")
    fun updateDomainConfigurationElement(
        @NotBlank profileCode: String,
        @Valid request: UpdateDomainConfigurationElementRequest
    ): UpdateDomainConfigurationElementResponse

    /**
     * code has no constraint of its own, while profileCode must be non-blank and the body is
     * validated.
     */
    @Operation(summary = "Updates domain configuration element code, name and description")
    fun updateDomainConfigurationElementHeader(
        code: String,
        @NotBlank profileCode: String,
        @Valid request: UpdateDomainConfigurationElementHeaderRequest
    ): UpdateDomainConfigurationElementHeaderResponse

    /**
     * Declared to return Any, so an implementation is free to choose the response body type for
     * the exported file.
     */
    @Operation(summary = "Exports domain as xml file")
    fun exportDomainConfiguration(profileCode: String): Any

    /**
     * removeUnused is a plain flag passed through to the implementation; the uploaded file itself
     * carries no validation annotation here.
     */
    @Operation(summary = "Imports domain from xml file")
    fun importDomainConfiguration(
        file: MultipartFile,
        profileCode: String,
        removeUnused: Boolean
    ): ImportDomainConfigurationResponse

    /**
     * Takes the same file, profile code and removeUnused flag as the import, so a caller can check
     * an upload with the exact arguments it will later import with.
     */
    @Operation(summary = "Verifies domain configuration import")
    fun verifyImportDomainConfiguration(
        file: MultipartFile,
        profileCode: String,
        removeUnused: Boolean
    ): VerifyImportDomainConfigurationResponse

    /**
     * The request supplies the element path, and the profile code follows it, the reverse of the
     * reference deletion below.
     */
    @Operation(summary = "Deletes domain configuration element for a given path and profile code")
    fun deleteDomainConfigurationElement(
        @Valid request: DeleteDomainConfigurationElementRequest,
        profileCode: String
    ): DeleteDomainConfigurationElementResponse

    /**
     * The profile code comes first here, and the body names both the referenced element and the
     * collection it is removed from.
     */
    @Operation(summary = "Deletes domain configuration element reference in indicated collection")
    fun deleteDomainConfigurationElementReference(
        profileCode: String,
        @Valid request: DeleteDomainConfigurationElementReferenceRequest
    ): DeleteDomainConfigurationElementReferenceResponse

    /**
     * Takes only the profile code, with no body and no constraint on the code.
     */
    @Operation(summary = "Deletes domain configuration for a given profile code")
    fun deleteDomainConfiguration(profileCode: String): DeleteDomainConfigurationResponse

}
