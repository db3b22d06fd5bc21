/*
 * Exposes a profile's domain definition over HTTP under the domain path: reading, exporting,
 * creating, updating and deleting types, and importing or verifying an uploaded definition. Each
 * handler follows the same order. It logs its parameters through logRequest, builds a query or
 * command from path, query and body values, and calls the single DomainFacade. It then maps the
 * facade result into a response through that type's from factory. The controller holds no state
 * beyond the facade and the logger, and parameter constraints come from DomainRestApi.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger.logRequest
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesCommand
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeCommand
import io.oblevik.studio.app.hdomain.dto.ExportDomainDefinitionQuery
import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionQuery
import io.oblevik.studio.app.hdomain.dto.ImportDomainDefinitionCommand
import io.oblevik.studio.app.hdomain.dto.VerifyImportDomainDefinitionCommand
import io.oblevik.studio.app.hdomain.usecases.DomainFacade
import io.oblevik.studio.app.utils.MvcUtils.byteArrayResource

import org.springframework.core.io.Resource
import org.springframework.http.MediaType.APPLICATION_JSON_VALUE
import org.springframework.http.MediaType.MULTIPART_FORM_DATA_VALUE
import org.springframework.http.ResponseEntity
import org.springframework.http.ResponseEntity.ok
import org.springframework.web.bind.annotation.DeleteMapping
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

@RestController
@RequestMapping("domain")
class DomainController(private val domainFacade: DomainFacade) : DomainRestApi {
	
	/**
	 * One logger for the class, passed to logRequest by every handler.
	 */
	private companion object {
		private val logger = KotlinLogging.logger {}
	}
	
	/**
	 * The profileCode query parameter is required, so a request without it is rejected by Spring
	 * before this method runs.
	 */
	@GetMapping(value = ["definition"], produces = [APPLICATION_JSON_VALUE])
	override fun getDomainDefinition(@RequestParam profileCode: String): GetDomainDefinitionResponse {
		logRequest(logger, "profileCode=$profileCode")
		val query = GetDomainDefinitionQuery(profileCode)
		val domainDefinition = domainFacade.getDomainDefinition(query)
		return GetDomainDefinitionResponse.from(domainDefinition)
	}
	
	/**
	 * Export is a POST returning a file: ok() sets status 200 and byteArrayResource attaches the
	 * result's file name and content.
	 */
	@PostMapping(value = ["definition/export"], produces = ["application/studio.octet-stream+json"])
	override fun exportDomainDefinition(@RequestParam profileCode: String): ResponseEntity<Resource> {
		logRequest(logger, "profileCode=$profileCode")
		val query = ExportDomainDefinitionQuery(profileCode)
		val result = domainFacade.exportDomainDefinition(query)
		return ok().byteArrayResource(result.fileName, result.resource)
	}
	
	/**
	 * toCommand merges the JSON body with the profileCode query parameter into the create command.
	 */
	@PostMapping(value = ["definition/types"], consumes = [APPLICATION_JSON_VALUE], produces = [APPLICATION_JSON_VALUE])
	override fun createDomainType(
		@RequestParam profileCode: String,
		@RequestBody request: CreateDomainTypeRequest
	): CreateDomainTypeResponse {
		logRequest(logger, "$request profileCode=$profileCode")
		val command = request.toCommand(profileCode)
		val result = domainFacade.createDomainType(command)
		return CreateDomainTypeResponse.from(result)
	}
	
	@PutMapping(
		value = ["definition/types/{code}"],
		consumes = [APPLICATION_JSON_VALUE],
		produces = [APPLICATION_JSON_VALUE]
	)
	/**
	 * For example, PUT /domain/definition/types/ABC?profileCode=P1 passes ABC and P1 to toCommand
	 * along with the body.
	 */
	override fun updateDomainType(
		@PathVariable code: String,
		@RequestParam profileCode: String,
		@RequestBody request: UpdateDomainTypeRequest
	): UpdateDomainTypeResponse {
		logRequest(logger, "$request code=$code profileCode=$profileCode")
		val command = request.toCommand(code, profileCode)
		val result = domainFacade.updateDomainType(command)
		return UpdateDomainTypeResponse.from(result)
	}
	
	/**
	 * The leading slash makes no difference, because Spring joins it with the class-level prefix
	 * to /domain/definition/types/{code}.
	 */
	@DeleteMapping(value = ["/definition/types/{code}"], produces = [APPLICATION_JSON_VALUE])
	override fun deleteDomainType(
		@PathVariable code: String,
		@RequestParam profileCode: String
	): DeleteDomainTypeResponse {
		logRequest(logger, "code=$code profileCode=$profileCode")
		val command = DeleteDomainTypeCommand(code, profileCode)
		val result = domainFacade.deleteDomainType(command)
		return DeleteDomainTypeResponse.from(result)
	}
	
	@DeleteMapping(value = ["/definition/types"], produces = [APPLICATION_JSON_VALUE])
	override fun deleteAllDomainTypes(@RequestParam profileCode: String): DeleteAllDomainTypesResponse {
		logRequest(logger, "profileCode=$profileCode")
		val command = DeleteAllDomainTypesCommand(profileCode)
		val result = domainFacade.deleteAllDomainTypes(command)
		return DeleteAllDomainTypesResponse.from(result)
	}
	
	@PostMapping(
		value = ["definition/import"],
		consumes = [MULTIPART_FORM_DATA_VALUE],
		produces = [APPLICATION_JSON_VALUE]
	)
	/**
	 * removeUnused is a required parameter, so an absent or non-boolean value fails binding before
	 * the facade is called.
	 */
	override fun importDomainDefinition(
		@RequestParam file: MultipartFile,
		@RequestParam profileCode: String,
		@RequestParam removeUnused: Boolean,
	): ImportDomainDefinitionResponse {
		logRequest(logger, "fileName=${file.originalFilename} profileCode=$profileCode removeUnused=$removeUnused ")
		// The upload stream goes into the command as is; this method neither reads nor closes it.
		val inputStream = file.inputStream
		val command = ImportDomainDefinitionCommand(inputStream, profileCode, removeUnused)
		val result = domainFacade.importDomainDefinition(command)
		return ImportDomainDefinitionResponse.from(result)
	}
	
	@PostMapping(
		value = ["definition/import/verify"],
		consumes = [MULTIPART_FORM_DATA_VALUE],
		produces = [APPLICATION_JSON_VALUE]
	)
	/**
	 * Takes the same inputs as importDomainDefinition but builds a
	 * VerifyImportDomainDefinitionCommand and calls the facade's verify method.
	 */
	override fun verifyImportDomainDefinition(
		@RequestParam file: MultipartFile,
		@RequestParam profileCode: String,
		@RequestParam removeUnused: Boolean,
	): VerifyImportDomainDefinitionResponse {
		logRequest(logger, "fileName=${file.originalFilename} profileCode=$profileCode removeUnused=$removeUnused ")
		val inputStream = file.inputStream
		val command = VerifyImportDomainDefinitionCommand(inputStream, profileCode, removeUnused)
		val result = domainFacade.verifyImportDomainDefinition(command)
		return VerifyImportDomainDefinitionResponse.from(result)
	}
}
