/*
 * Declares the flow HTTP operations as an interface that carries the OpenAPI documentation and the
 * bean-validation constraints, so an implementing controller inherits both. Request bodies arrive
 * as objects marked @Valid, codes are often marked @NotBlank, and most methods also take an
 * optional profileCode. Each method returns its own response type, except the two exports, which
 * return a resource body.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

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
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.multipart.MultipartFile

@Tag(name = "Flows")
@Validated
interface FlowRestApi {

    @Operation(summary = "Returns flow for a given code")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        )
    ])
    /**
     * Kotlin callers may omit head, which then defaults to false; an override inherits this
     * default and may not restate it. The code parameter carries no constraint here.
     */
    fun getFlow(
        code: String,
        @NullOrNotBlank
        profileCode: String?,
        head: Boolean = false,
        @NullOrNotBlank
        regionCode: String?,
        @NullOrNotBlank
        versionNumber: String?
    ): GetFlowResponse

    @Operation(summary = "Returns list of flows")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        )
    ])
    /**
     * Pageable appears as one object to the schema generator, so sort is described by hand. When a
     * sortable field is added, this text and the properties of SupportedSortProperty below must be
     * changed together.
     */
    @Parameter(
        name = "sort",
        description = "Sorting criteria in the format: property,(asc|desc). " +
                "Default sort order is ascending. " +
                "Multiple sort criteria are supported. " +
                "Supported property values: code, lastUpdate",
        `in` = ParameterIn.QUERY,
        array = ArraySchema(schema = Schema(type = "string"))
    )
    fun getFlows(
        @NullOrNotBlank
        profileCode: String?,
        @SupportedSortProperty(properties = ["code", "lastUpdate"])
        pageable: Pageable,
        @Valid
        filters: GetFlowsRequestFilters,
    ): GetFlowsResponse

    @Operation(summary = "Create flow")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        )
    ])
    fun createFlow(
        @Valid
        request: CreateFlowRequest,
        @NullOrNotBlank
        profileCode: String?
    ): CreateFlowResponse

    @Operation(summary = "Update flow")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        )
    ])
    fun updateFlow(
        @NotBlank
        code: String,
        @Valid
        request: UpdateFlowRequest,
        @RequestParam(required = false)
        profileCode: String?,
    ): UpdateFlowResponse

    @Operation(summary = "Delete flows")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        ),
        ApiResponse(
            responseCode = "404",
            description = "Flow not found"
        )
    ])
    /**
     * Only deleteFlows and renameFlow document a 404 for a missing flow; the rest document 200 or
     * no responses at all.
     */
    fun deleteFlows(
        @Valid
        request: DeleteFlowsRequest,
        @NullOrNotBlank
        profileCode: String?
    ): DeleteFlowsResponse

    @Operation(summary = "Renames flow")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        ),
        ApiResponse(
            responseCode = "404",
            description = "Flow not found"
        )
    ])
    fun renameFlow(
        @NotBlank
        oldCode: String,
        @Valid
        request: RenameFlowRequest,
        @NullOrNotBlank
        profileCode: String?
    ): RenameFlowResponse

    @Operation(summary = "Gets flow history")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        )
    ])
    fun getFlowHistory(
        @NotBlank
        code: String,
        profileCode: String?
    ): List<GetFlowHistoryResponse>

    @Operation(summary = "Gets historical flow")
    fun getHistoricalFlow(
        @NotBlank
        code: String,
        eventId: Int,
        profileCode: String?
    ): GetHistoricalFlowResponse

    @Operation(summary = "Restores historical flow")
    fun restoreHistoricalFlow(
        @NotBlank
        code: String,
        eventId: Int,
        @NullOrNotBlank
        profileCode: String?
    ): RestoreHistoricalFlowResponse

    /**
     * The parameter order is eventId then code, the reverse of getHistoricalFlow and
     * restoreHistoricalFlow, so positional Kotlin calls must follow it.
     */
    @Operation(summary = "Exports flow")
    fun exportHistoricalFlow(
        eventId: Int,
        @NotBlank
        code: String,
        @NullOrNotBlank
        profileCode: String?
    ): ResponseEntity<Resource>

    /**
     * Returning ResponseEntity lets the implementation set the status and headers together with
     * the binary body.
     */
    @Operation(summary = "Exports flows")
    fun exportFlows(
        @Valid
        request: ExportFlowsRequest,
        @NullOrNotBlank
        profileCode: String?
    ): ResponseEntity<Resource>

    /**
     * file carries no constraint annotation, unlike the request objects of the other write
     * operations.
     */
    @Operation(summary = "Imports flows zip")
    fun importFlows(
        file: MultipartFile,
        @NullOrNotBlank
        profileCode: String?
    ): ImportFlowsResponse

    @Operation(summary = "Checks which of the given flows have a configured domain action")
    @ApiResponses(value = [
        ApiResponse(
            responseCode = "200",
            description = "Success"
        )
    ])
    fun checkFlowsHaveDomainActions(
        @Valid
        request: CheckFlowsHaveDomainActionsRequest,
        @NullOrNotBlank
        profileCode: String?
    ): CheckFlowsHaveDomainActionsResponse
}
