/*
 * Declares the domain controller's HTTP contract for OpenAPI documentation and method validation.
 * Tag and Operation annotations describe the endpoints in the generated docs. Validated makes
 * Spring check the NotBlank and Valid constraints on each call, so a blank profileCode raises a
 * constraint violation before the implementation runs.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.media.Schema
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.responses.ApiResponses
import io.swagger.v3.oas.annotations.tags.Tag

import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank

import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

/**
 * Constraints sit on this interface because Bean Validation forbids an overriding method from
 * adding parameter constraints.
 */
@Tag(name = "Domain definition")
@Validated
interface DomainRestApi {
	
	@Operation(summary = "Returns domain definition")
	fun getDomainDefinition(@NotBlank profileCode: String): GetDomainDefinitionResponse
	
	/**
	 * Documents the 200 response as a Resource under the custom media type the controller
	 * produces.
	 */
	@Operation(summary = "Exports domain definition")
	@ApiResponses(
		value = [ApiResponse(
			responseCode = "200",
			description = "Success",
			content = [Content(
				mediaType = "application/studio.octet-stream+json",
				schema = Schema(implementation = Resource::class)
			)]
		)]
	)
	/**
	 * Unlike the other methods, profileCode has no NotBlank constraint here.
	 */
	fun exportDomainDefinition(profileCode: String): ResponseEntity<Resource>
	
	@Operation(summary = "Creates domain definition type")
	fun createDomainType(
		@NotBlank profileCode: String,
		@Valid request: CreateDomainTypeRequest
	): CreateDomainTypeResponse
	
	
	/**
	 * Only profileCode and the body are constrained; the path code is not checked.
	 */
	@Operation(summary = "Updates domain definition type")
	fun updateDomainType(
		code: String,
		@NotBlank profileCode: String,
		@Valid request: UpdateDomainTypeRequest
	): UpdateDomainTypeResponse
	
	
	@Operation(summary = "Deletes domain type")
	fun deleteDomainType(code: String, @NotBlank profileCode: String): DeleteDomainTypeResponse
	
	@Operation(summary = "Deletes all domain types")
	fun deleteAllDomainTypes(@NotBlank profileCode: String): DeleteAllDomainTypesResponse
	
	/**
	 * Only profileCode is constrained here; file and removeUnused are left to Spring's parameter
	 * binding.
	 */
	@Operation(summary = "Imports domain definition")
	fun importDomainDefinition(
		file: MultipartFile,
		@NotBlank profileCode: String,
		removeUnused: Boolean,
	): ImportDomainDefinitionResponse
	
	@Operation(summary = "Verifies domain definition import")
	fun verifyImportDomainDefinition(
		file: MultipartFile,
		@NotBlank profileCode: String,
		removeUnused: Boolean,
	): VerifyImportDomainDefinitionResponse
}
