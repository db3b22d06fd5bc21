/*
 * Defines the matrix endpoints for decision tables: paged search, CSV import, export and update of
 * the current matrix, plus search and export of an archived matrix picked by an event id. Search
 * methods pair a Pageable with a request body of query values and return paged responses, while
 * exports return a Resource wrapped in a ResponseEntity.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.data.domain.Pageable
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Tag(name = "Matrix")
@Validated
interface MatrixRestApi {

    @Operation(
        summary = "Returns decision table matrix"
    )
    /**
     * The defaults for head and onlySessionChanged live on the interface, because Kotlin does not
     * let overriding methods redeclare them.
     */
    fun searchMatrix(
        pageable: Pageable,
        @NotBlank decisionTableCode: String,
        @NullOrNotBlank profileCode: String?,
        request: SearchMatrixRequest,
        head: Boolean = false,
        @NullOrNotBlank regionCode: String?,
        @NullOrNotBlank versionNumber: String?,
        onlySessionChanged: Boolean = false
    ): SearchMatrixResponse

    @Operation(summary = "Imports matrix of the Decision Table")
    fun importCsvMatrix(
        @NotBlank code: String,
        file: MultipartFile,
        @NotBlank delimiter: String,
        @NullOrNotBlank profileCode: String?
    ): ImportCsvMatrixResponse

    @Operation(summary = "Returns a Matrix of Decision Table with given code")
    fun exportMatrix(
        @NotBlank decisionTableCode: String,
        delimiter: String?,
        @NullOrNotBlank profileCode: String?
    ): ResponseEntity<Resource>

    @Operation(summary = "Returns a Matrix of archived Decision Table with given code and id")
    fun exportHistoricalMatrix(
        @NotBlank code: String,
        eventId: Int,
        delimiter: String?,
        @NullOrNotBlank profileCode: String?
    ): ResponseEntity<Resource>

    @Operation(summary = "Updates decision table matrix")
    fun updateMatrix(
        @NotBlank decisionTableCode: String,
        @NullOrNotBlank profileCode: String?,
        @Valid request: UpdateMatrixRequest
    ): UpdateMatrixResponse

    @Operation(summary = "Returns a matrix of historical decision table")
    fun searchHistoricalMatrix(
        @NotBlank code: String,
        eventId: Int,
        request: SearchHistoricalMatrixRequest,
        pageable: Pageable,
        profileCode: String?
    ): SearchHistoricalMatrixResponse
}
