/*
 * Declares the snapshot HTTP contract with OpenAPI documentation and validation constraints.
 * SnapshotController implements it and adds the Spring request mappings. Because of @Validated,
 * Spring applies method validation to the implementing bean, so the constraints declared here
 * apply to the controller's parameters.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.media.Content
import io.swagger.v3.oas.annotations.media.Encoding
import io.swagger.v3.oas.annotations.parameters.RequestBody
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.core.io.Resource
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.multipart.MultipartFile

@Tag(name = "Snapshot")
@Validated
interface SnapshotRestApi {
    @Operation(
        summary = "imports snapshot asynchronously",
        requestBody = RequestBody(
            content = [
                Content(
                    mediaType = MediaType.MULTIPART_FORM_DATA_VALUE,
                    encoding = [Encoding(name = "request", contentType = MediaType.APPLICATION_JSON_VALUE)]
                )
            ]
        )
    )
    fun submitSnapshotImport(
        file: MultipartFile,
        request: SubmitSnapshotImportRequest,
        @NullOrNotBlank profileCode: String?,
    ): SubmitSnapshotImportResponse

    @Operation(
        summary = "exports snapshot",
    )
    fun exportSnapshot(@Validated request: ExportSnapshotRequest, @NullOrNotBlank profileCode: String?): ResponseEntity<Resource>

    @Operation(
        summary = "Get summary snapshots history"
    )
    fun getSnapshotHistorySummary(): List<GetSnapshotHistorySummaryResponse>

    @Operation(
        summary = "Get snapshot history details by id"
    )
    fun getSnapshotHistoryDetails(@PathVariable id: Int): GetSnapshotHistoryDetailsResponse

    @Operation(
        summary = "Get snapshot import job by id"
    )
    fun getSnapshotImportJob(@PathVariable id: Int): AsyncImportJobView
}
