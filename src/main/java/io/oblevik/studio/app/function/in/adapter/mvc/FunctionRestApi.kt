/*
 * Declares the function endpoints as an interface: each method pairs OpenAPI metadata for
 * documentation with Bean Validation constraints on its parameters. @Validated on the type lets
 * Spring check those constraints before an implementing bean's method body runs. Most calls take
 * an optional profileCode beside a function code, and request objects marked @Valid are checked
 * field by field. Reads return response DTOs, while extract and export return
 * ResponseEntity<Resource> so a file body can travel with its headers.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.common.validation.SupportedSortProperty
import io.oblevik.studio.app.function.dto.ExtractComparisonStatusResponse
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.Parameter
import io.swagger.v3.oas.annotations.enums.ParameterIn
import io.swagger.v3.oas.annotations.media.ArraySchema
import io.swagger.v3.oas.annotations.media.Schema
import io.swagger.v3.oas.annotations.responses.ApiResponse
import io.swagger.v3.oas.annotations.responses.ApiResponses
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.data.domain.Pageable
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.multipart.MultipartFile
import java.util.Locale

@Validated
@Tag(name = "Functions")
interface FunctionRestApi {

    @Operation(summary = "Returns function for a given code")
    @ApiResponses(value = [
        ApiResponse(responseCode = "200", description = "Success")
    ])
    /**
     * Kotlin callers that omit head get false. regionCode and versionNumber, when given, must pass
     * the same NullOrNotBlank constraint as profileCode.
     */
    fun getFunction(
        code: String,
        @NullOrNotBlank profileCode: String?,
        head: Boolean = false,
        @NullOrNotBlank regionCode: String?,
        @NullOrNotBlank versionNumber: String?
    ): GetFunctionResponse

    @Operation(summary = "Create new function")
    @ApiResponses(
        value = [ApiResponse(responseCode = "200", description = "Success")])
    fun createFunction(
        @Valid request: CreateFunctionRequest,
        @NullOrNotBlank profileCode: String?
    ): CreateFunctionResponse

    @Operation(summary = "Renames Function")
    @ApiResponses(value = [
        ApiResponse(responseCode = "200", description = "Success"),
        ApiResponse(responseCode = "404", description = "Function not found")])
    /**
     * oldCode picks the existing function, while the new code travels inside the validated
     * request. The 404 response documents the case where oldCode matches nothing.
     */
    fun renameFunction(
        @NotBlank oldCode: String,
        @Valid request: RenameFunctionRequest,
        @NullOrNotBlank profileCode: String?
    ): RenameFunctionResponse

    @Operation(summary = "Update function")
    @ApiResponses(value = [
        ApiResponse(responseCode = "200", description = "Success"),
        ApiResponse(responseCode = "404", description = "Function not found")
    ])
    fun updateFunction(
        @NotBlank code: String,
        @Valid request: UpdateFunctionRequest,
        @NullOrNotBlank profileCode: String?
    ): UpdateFunctionResponse

    @Operation(summary = "Import function from zip file")
    @ApiResponses(value = [
        ApiResponse(responseCode = "200", description = "Success"),
        ApiResponse(responseCode = "404", description = "Function not found")])
    /**
     * The upload is bound from the multipart part named file, so clients must send the zip under
     * that exact name.
     */
    fun importMultipleFunctionsZip(
        @RequestParam("file") file: MultipartFile,
        @NullOrNotBlank profileCode: String?
    ): ImportMultipleFunctionsZipResponse

    @Operation(summary = "Delete functions")
    @ApiResponses(value = [
        ApiResponse(responseCode = "200", description = "Success"),
        ApiResponse(responseCode = "404", description = "Function not found")])
    fun deleteFunctions(
        @Valid request: DeleteFunctionsRequest,
        @NullOrNotBlank profileCode: String?
    ): DeleteFunctionsResponse

    @Operation(summary = "Gets function history")
    @ApiResponses(value = [
        ApiResponse(responseCode = "200", description = "Success")
    ])
    fun getFunctionHistory(
        @NotBlank code: String,
        profileCode: String?
    ): List<FunctionHistoryEventResponse>

    /**
     * Together with getFunctionHistory, exportHistoricalFunction and restoreHistoricalFunction,
     * this takes a code plus an Int eventId to address one historical state of a function.
     */
    @Operation(summary = "Get function history element")
    fun getHistoricalFunction(
        code: String,
        eventId: Int,
        profileCode: String?
    ): GetHistoricalFunctionResponse

    @Operation(summary = "Compare extracted functions with current")
    @ApiResponses(
        value = [ApiResponse(responseCode = "200", description = "Success")]
    )
    /**
     * One uploaded file yields a list of ExtractComparisonStatusResponse entries rather than a
     * single status.
     */
    fun compareWithExtract(file: MultipartFile, @NullOrNotBlank profileCode: String?): List<ExtractComparisonStatusResponse>

    /**
     * Returning ResponseEntity<Resource> lets the implementation set the status and headers, such
     * as a download file name, alongside the body.
     */
    @Operation(summary = "Extract functions")
    fun extractFunctions(@Valid request: ExtractFunctionRequest, @NullOrNotBlank profileCode: String?): ResponseEntity<Resource>

    @Operation(summary = "Export many functions")
    fun exportManyFunction(@Valid request: ExportManyFunctionRequest, @NullOrNotBlank profileCode: String?): ResponseEntity<Resource>

    fun validateExportManyFunctions(@Valid request: ValidateExportManyFunctionRequest, @NullOrNotBlank profileCode: String?, locale: Locale): ValidateExportManyFunctionsResponse

    @Operation(summary = "Exports function")
    fun exportHistoricalFunction(
            eventId: Int,
            @NotBlank code: String,
            @NullOrNotBlank profileCode: String?
    ): ResponseEntity<Resource>

    @Operation(summary = "Returns list of functions")
    @ApiResponses(value = [
        ApiResponse(responseCode = "200", description = "Success")
    ])
    /**
     * Documents sort as a repeatable string query parameter, for example
     * sort=code,desc&sort=lastUpdate, which Spring binds into the Pageable below.
     */
    @Parameter(name = "sort", `in` = ParameterIn.QUERY,
            description = "Sorting criteria in the format: property,(asc|desc). " +
                    "Default sort order is ascending. " +
                    "Multiple sort criteria are supported. Supported property values: code, type, lastUpdate",
            array = ArraySchema(schema = Schema(type = "string"))
    )
    fun getFunctionList(
        @NullOrNotBlank profileCode: String?,
        @SupportedSortProperty(properties = ["code", "type", "lastUpdate"]) pageable: Pageable,
        @Valid filters: GetFunctionRequestFilters
    ): GetFunctionListingResponse

    @Operation(summary = "Validates function")
    fun validateFunction(
        @NullOrNotBlank profileCode: String?,
        @Valid request: ValidateFunctionRequest
    ): ValidateFunctionResponse

    /**
     * This takes code before eventId, the reverse of exportHistoricalFunction. Both are positional
     * Kotlin parameters, so direct callers must mind the order.
     */
    @Operation(summary = "Restore historical function")
    fun restoreHistoricalFunction(
            @NotBlank code: String,
            eventId: Int,
            @NullOrNotBlank profileCode: String?
    ): RestoreHistoricalFunctionResponse

}
