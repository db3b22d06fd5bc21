/*
 * Declares the decision-table HTTP contract as an interface that carries no request mappings. Each
 * method pairs an OpenAPI description with Jakarta constraint annotations on its parameters, and
 * every operation takes an optional profileCode next to its own arguments. Operations that produce
 * files return ResponseEntity<Resource>, so headers and the file body travel together. The other
 * operations return response DTOs that the framework serializes.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.common.validation.SupportedSortProperty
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
import org.springframework.web.multipart.MultipartFile

@Validated
@Tag(name = "Decision Tables")
interface DecisionTablesRestApi {

    @Operation(summary = "Returns a definition of the Decision Table for a given code")
    @ApiResponses(
        ApiResponse(responseCode = "200"),
        ApiResponse(description = "Decision Table not found", responseCode = "404")
    )
    /**
     * head defaults to false for Kotlin callers that omit it. A blank code fails validation
     * instead of reaching a lookup.
     */
    fun getDecisionTable(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
        head: Boolean = false,
        @NullOrNotBlank regionCode: String?,
        @NullOrNotBlank versionNumber: String?
    ): GetDecisionTableResponse

    @Operation(summary = "Returns list of Decision Tables")
    @Parameter(
        name = "sort",
        `in` = ParameterIn.QUERY,
        description = "Sorting criteria in the format: property,(asc|desc). " +
                "Default sort order is ascending. " +
                "Multiple sort criteria are supported. Supported property values: code, region, lastUpdate",
        array = ArraySchema(schema = Schema(type = "string")),
    )
    fun getDecisionTableList(
        @NullOrNotBlank profileCode: String?,
        @SupportedSortProperty(properties = ["code", "region", "lastUpdate"]) pageable: Pageable,
        @Valid filters: GetDecisionTableListRequestFilters
    ): GetDecisionTablesResponse

    @Operation(summary = "Creates a definition of the Decision Table")
    @ApiResponses(
        ApiResponse(description = "Success", responseCode = "200")
    )
    fun createDecisionTable(
        @Valid request: CreateDecisionTableRequest,
        @NullOrNotBlank profileCode: String?
    ): CreateDecisionTableResponse

    @Operation(summary = "Adds decision table to user session for a given code")
    @ApiResponses(
        ApiResponse(responseCode = "200"),
        ApiResponse(description = "Decision Table not found", responseCode = "404")
    )
    fun openDecisionTable(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?
    ): OpenDecisionTableResponse

    /**
     * oldCode names the existing table and is checked for blankness. The remaining input arrives
     * in the validated request body.
     */
    @Operation(summary = "Renames the Decision Table")
    fun renameDecisionTable(
        @NotBlank oldCode: String,
        @Valid request: RenameDecisionTableRequest,
        @NullOrNotBlank profileCode: String?
    ): RenameDecisionTableResponse

    @Operation(summary = "Exports Decision Tables to zip file")
    fun exportDecisionTableList(
        @Valid request: ExportDecisionTableListRequest,
        @NullOrNotBlank profileCode: String?
    ): ResponseEntity<Resource>

    @Operation(summary = "Compare Decision Tables with extract")
    fun compareWithExtract(
        file: MultipartFile,
        @NullOrNotBlank profileCode: String?
    ): List<CompareWithExtractDecisionTableResponse>

    @Operation(summary = "Returns a history of Decision Table")
    fun getDecisionTableHistory(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?
    ): List<DecisionTableHistoryResponse>

    /**
     * Unlike most operations, none of these parameters carries a constraint, so method validation
     * checks nothing on this call.
     */
    @Operation(summary = "Returns a history element of Decision Table")
    fun getHistoricalDecisionTable(
        code: String,
        eventId: Int,
        profileCode: String?
    ): GetHistoricalDecisionTableResponse

    @Operation(summary = "Updates a definition of the Decision Table")
    fun updateDecisionTable(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
        @Valid request: UpdateDecisionTableRequest
    ): UpdateDecisionTableResponse

    @Operation(summary = "Extracts Decision Tables")
    @ApiResponses(
        ApiResponse(responseCode = "200"),
        ApiResponse(description = "Decision Table not found", responseCode = "404")
    )
    fun extractDecisionTables(
        @NullOrNotBlank profileCode: String?,
        @Valid request: ExtractDecisionTablesRequest
    ): ResponseEntity<Resource>

    @Operation(summary = "Exports decision table for a given code as a XLSX file")
    @ApiResponses(
        ApiResponse(description = "Success", responseCode = "200"),
        ApiResponse(description = "Decision table not found", responseCode = "404")
    )
    fun exportDecisionTable(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?
    ): ResponseEntity<Resource>

    @Operation(summary = "Exports archived decision table")
    fun exportHistoricalDecisionTable(
        @NotBlank code: String,
        eventId: Int,
        @NullOrNotBlank profileCode: String?
    ): ResponseEntity<Resource>

    /**
     * Only the request is validated here, because profileCode has no NullOrNotBlank. Inside the
     * request, codes carries NotEmpty and EachNotBlank.
     */
    @Operation(summary = "Deletes Decision Tables")
    fun deleteDecisionTables(
        @Valid request: DeleteDecisionTablesRequest,
        profileCode: String?
    ): DeleteDecisionTablesResponse

    @Operation(summary = "Import a definition of the Decision Tables from zip or xlsx file")
    fun importDecisionTable(
        file: MultipartFile,
        @NullOrNotBlank profileCode: String?
    ): ImportDecisionTablesResponse

    /**
     * Shares its response type with importDecisionTable, but adds a non-blank code to select the
     * target table.
     */
    @Operation(summary = "Import a definition of the Decision Table from xlsx file matching the given code")
    fun importDecisionTableByCode(
        @NotBlank code: String,
        file: MultipartFile,
        @NullOrNotBlank profileCode: String?
    ): ImportDecisionTablesResponse

    /**
     * code has no NotBlank here, unlike exportHistoricalDecisionTable, which takes the same code
     * and eventId pair.
     */
    @Operation(summary = "Restores historical version of decision table")
    fun restoreHistoricalDecisionTable(
        code: String,
        eventId: Int,
        @NullOrNotBlank profileCode: String?
    ): RestoreHistoricalDecisionTableResponse

    @Operation(summary = "Duplicates decision table")
    fun duplicateDecisionTable(
        @NotBlank code: String,
        @Valid request: DuplicateDecisionTableRequest,
        @NullOrNotBlank profileCode: String?
    ): DuplicateDecisionTableResponse

}
