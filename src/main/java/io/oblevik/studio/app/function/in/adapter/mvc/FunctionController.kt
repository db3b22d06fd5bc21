/*
 * Serves the REST endpoints under "functions" for creating, reading, updating, renaming, deleting,
 * importing, comparing, extracting, exporting, validating and restoring functions and their
 * history. Every handler follows the same path: it logs the incoming values through RequestLogger,
 * builds a command or query object from the body, path and query values, passes it to the single
 * FunctionFacade, and maps the facade's result into a response object. Endpoints that return files
 * send the result's file name and bytes through MvcUtils.byteArrayResource on a 200 OK builder.
 * The controller keeps no state beyond the facade and a logger, and every handler passes
 * profileCode on to the facade.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.function.dto.CompareWithExtractFunctionsCommand
import io.oblevik.studio.app.function.dto.ExportHistoricalFunctionCommand
import io.oblevik.studio.app.function.dto.ExtractComparisonStatusResponse
import io.oblevik.studio.app.function.dto.GetFunctionHistoryQuery
import io.oblevik.studio.app.function.dto.GetFunctionListingQuery
import io.oblevik.studio.app.function.dto.GetFunctionQuery
import io.oblevik.studio.app.function.dto.GetHistoricalFunctionQuery
import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipCommand
import io.oblevik.studio.app.function.dto.RestoreHistoricalFunctionsCommand
import io.oblevik.studio.app.function.usecases.FunctionFacade
import io.oblevik.studio.app.utils.MvcUtils
import java.util.Locale
import org.springdoc.core.annotations.ParameterObject
import org.springframework.core.io.Resource
import org.springframework.data.domain.Pageable
import org.springframework.data.web.PageableDefault
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RequestPart
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

/**
 * All mappings below are relative to the "functions" base path, and the handler signatures come
 * from FunctionRestApi, so changing a parameter here means changing it there too.
 */
@RestController
@RequestMapping("functions")
class FunctionController(
    private val functionFacade: FunctionFacade
) : FunctionRestApi {
    private companion object {
        /**
         * KotlinLogging.logger {} names the logger after the enclosing class, and every handler
         * passes this one instance to RequestLogger.
         */
        private val logger = KotlinLogging.logger {}
    }

    @PostMapping(
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun createFunction(
        @RequestBody request: CreateFunctionRequest,
        @RequestParam(required = false) profileCode: String?
    ): CreateFunctionResponse {
        // The request object's string form is logged together with the profile code, before any
        // conversion or facade call can fail.
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")

        val command = request.toCommand(profileCode)
        val result = functionFacade.createFunction(command)

        return CreateFunctionResponse.from(result)
    }

    @GetMapping(
        value = ["{code}"],
        produces = [MediaType.APPLICATION_JSON_VALUE],
    )
    /**
     * head is a required Boolean, so a request without it is rejected before this method runs;
     * regionCode and versionNumber are nullable Kotlin types, which Spring treats as optional even
     * though required=false is not written.
     */
    override fun getFunction(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?,
    ): GetFunctionResponse {
        RequestLogger.logRequest(logger, "code=$code profileCode=$profileCode head=$head regionCode=$regionCode versionNumber=$versionNumber")

        val query = GetFunctionQuery(code, profileCode, head, regionCode, versionNumber)
        val function = functionFacade.getFunction(query)

        return GetFunctionResponse.from(function)
    }

    @PutMapping(
        value = ["{code}"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun updateFunction(
        @PathVariable code: String,
        @RequestBody request: UpdateFunctionRequest,
        @RequestParam(required = false) profileCode: String?
    ): UpdateFunctionResponse {
        RequestLogger.logRequest(logger, "$request code=$code profileCode=$profileCode")

        // The code from the path, not anything in the body, is handed to the command as the
        // function to update.
        val command = request.toCommand(code, profileCode)
        val result = functionFacade.updateFunction(command)

        return UpdateFunctionResponse.from(result)
    }

    @PostMapping(
        value = ["{oldCode}/rename"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun renameFunction(
        @PathVariable("oldCode") oldCode: String,
        @RequestBody request: RenameFunctionRequest,
        @RequestParam(required = false) profileCode: String?
    ): RenameFunctionResponse {
        // Only the request body is logged here; oldCode and profileCode do not appear in this log
        // line.
        RequestLogger.logRequest(logger, request)

        val command = request.toCommand(oldCode, profileCode)
        val result = functionFacade.renameFunction(command)

        return RenameFunctionResponse.from(result)
    }

    @PostMapping(
        value = ["import"],
        consumes = [MediaType.MULTIPART_FORM_DATA_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun importMultipleFunctionsZip(
        @RequestPart file: MultipartFile,
        @RequestParam profileCode: String?
    ): ImportMultipleFunctionsZipResponse {
        RequestLogger.logRequest(logger, "filename=${file.originalFilename}")
        // requireNotNull throws IllegalArgumentException when the uploaded part carries no content
        // type, so the ZIP check and the facade are reached only when a type is present.
        FileTypeMime.validate(FileTypeMime.ZIP, requireNotNull(file.contentType))

        // The MultipartFile itself is passed on, so the facade reads the upload while the request
        // is still being handled.
        val command = ImportMultipleFunctionsZipCommand(file, profileCode)
        val result = functionFacade.importMultipleFunctionsZip(command)
        return ImportMultipleFunctionsZipResponse.from(result)
    }

    @PostMapping(
        value = ["delete"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun deleteFunctions(
        @RequestBody request: DeleteFunctionsRequest,
        @RequestParam(required = false) profileCode: String?,
    ): DeleteFunctionsResponse {
        RequestLogger.logRequest(logger, "$request profileCode=$profileCode")

        // Deletion is a POST to "delete" with a JSON body rather than an HTTP DELETE, so the
        // request can carry a body.
        val command = request.toCommand(profileCode)
        val result = functionFacade.deleteFunctions(command)
        return DeleteFunctionsResponse.from(result)
    }

    @GetMapping(
        value = ["{code}/history"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun getFunctionHistory(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?
    ): List<FunctionHistoryEventResponse> {
        RequestLogger.logRequest(logger, "code=$code profileCode=$profileCode")

        // Each history event is mapped one to one into a response item; an empty history yields an
        // empty JSON array.
        return functionFacade.getFunctionHistory(GetFunctionHistoryQuery(code, profileCode))
            .map { FunctionHistoryEventResponse.from(it) }
    }

    @GetMapping(
        value = ["{code}/history/{eventId}"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun getHistoricalFunction(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam(required = false) profileCode: String?
    ): GetHistoricalFunctionResponse {
        RequestLogger.logRequest(logger, "code=$code eventId=$eventId profileCode=$profileCode")
        val query = GetHistoricalFunctionQuery(code, eventId, profileCode)
        val historicalFunction = functionFacade.getHistoricalFunction(query)
        return GetHistoricalFunctionResponse.from(historicalFunction)
    }

    @PostMapping(
        value = ["compare"],
        consumes = [MediaType.MULTIPART_FORM_DATA_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun compareWithExtract(
        @RequestParam("file") file: MultipartFile,
        @RequestParam(value = "profileCode", required = false) profileCode: String?
    ): List<ExtractComparisonStatusResponse> {
        RequestLogger.logRequest(logger, "file=${file.originalFilename} profileCode=$profileCode")
        // The upload must pass the XLSX content-type check; a missing content type fails first in
        // requireNotNull.
        FileTypeMime.validate(FileTypeMime.XLSX, requireNotNull(file.contentType))

        // originalFilename can be null for a multipart part, in which case an empty name is passed
        // to the command.
        val originalFilename = file.originalFilename ?: ""
        // The input stream is opened here and handed to the facade; this method does not close it.
        val command = CompareWithExtractFunctionsCommand(originalFilename, file.inputStream, profileCode)
        return functionFacade.compareWithExtract(command).map {
            // Each comparison result is reduced to just its element code and status.
            ExtractComparisonStatusResponse(it.elementCode, it.status)
        }
    }

    @PostMapping(
        value = ["extract"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = ["application/studio.octet-stream+json"]
    )
    override fun extractFunctions(
        @RequestBody request: ExtractFunctionRequest,
        @RequestParam profileCode: String?,
    ): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, request)

        val command = request.toCommand(profileCode)
        val result = functionFacade.extractFunctions(command)
        val builder = ResponseEntity.ok()
        // The builder already carries status 200; byteArrayResource attaches the file name and
        // content to it and returns the finished response.
        return MvcUtils.byteArrayResource(builder, result.fileName, result.content)
    }

    @PostMapping(
        value = ["export"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = ["application/studio.octet-stream+json"]
    )
    override fun exportManyFunction(
        @RequestBody request: ExportManyFunctionRequest,
        @RequestParam profileCode: String?,
    ): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, request)

        val command = request.toCommand(profileCode)
        val result = functionFacade.exportManyFunction(command)
        val builder = ResponseEntity.ok()
        return MvcUtils.byteArrayResource(builder, result.fileName, result.content)
    }

    @PostMapping(
        value = ["export/validate"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun validateExportManyFunctions(
        @RequestBody request: ValidateExportManyFunctionRequest,
        @RequestParam profileCode: String?,
        locale: Locale
    ): ValidateExportManyFunctionsResponse {
        RequestLogger.logRequest(logger, request)

        val command = request.toCommand(profileCode, locale)
        return functionFacade.validateExportManyFunction(command)
            .let { ValidateExportManyFunctionsResponse.from(it) }
    }

    @PostMapping(
        value = ["{code}/history/{eventId}/export"],
        produces = ["application/studio.octet-stream+json"]
    )
    override fun exportHistoricalFunction(
        @PathVariable eventId: Int,
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
    ): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, "eventId=$eventId code=$code profileCode=$profileCode")

        val command = ExportHistoricalFunctionCommand(eventId, code, profileCode)
        val result = functionFacade.exportHistoricalFunction(command)
        val builder = ResponseEntity.ok()
        return MvcUtils.byteArrayResource(builder, result.fileName, result.content)
    }

    @GetMapping(
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun getFunctionList(
        @RequestParam profileCode: String?,
        @PageableDefault(value = Int.MAX_VALUE, size = Int.MAX_VALUE, page = 0) @ParameterObject pageable: Pageable,
        @ParameterObject filters: GetFunctionRequestFilters
    ): GetFunctionListingResponse {
        RequestLogger.logRequest(logger, "profileCode=$profileCode pageable=$pageable filters=$filters")

        // The request filters are converted with toQueryFilters so the query receives its own
        // filter type, not the web request object.
        val query = GetFunctionListingQuery(profileCode, pageable, filters.toQueryFilters())
        val functionListing = functionFacade.getFunctionListing(query)
        return GetFunctionListingResponse.from(functionListing)
    }

    @PostMapping(
        value = ["validate"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun validateFunction(
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: ValidateFunctionRequest
    ): ValidateFunctionResponse {
        RequestLogger.logRequest(logger, request)

        val command = request.toCommand(profileCode)
        // The facade's validation result is wrapped into the response with let, and nothing is
        // persisted at this layer.
        return functionFacade.validate(command)
            .let { ValidateFunctionResponse.from(it) }
    }

    @PostMapping(
        value = ["{code}/history/{eventId}/restore"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun restoreHistoricalFunction(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam("profileCode") profileCode: String?
    ): RestoreHistoricalFunctionResponse {
        RequestLogger.logRequest(logger, "code=$code eventId=$eventId profileCode=$profileCode")

        // Restore is a POST with no body; code, eventId and profileCode from the URL are all the
        // command needs.
        val command = RestoreHistoricalFunctionsCommand(code, eventId, profileCode)
        return functionFacade.restoreHistoricalFunction(command)
            .let { RestoreHistoricalFunctionResponse.from(it) }
    }

}
