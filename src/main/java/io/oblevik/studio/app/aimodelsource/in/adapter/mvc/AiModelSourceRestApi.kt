/*
 * Declares the AI model source HTTP contract, with OpenAPI summaries and bean-validation
 * constraints, which AiModelSourceController implements alongside the Spring mappings. Codes must
 * be non-blank, while the optional profile, region and version values are checked with
 * NullOrNotBlank.
 */
package io.oblevik.studio.app.aimodelsource.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Tag(name = "AI model source")
@Validated
interface AiModelSourceRestApi {

    /**
     * The head default of false applies only to Kotlin callers; HTTP binding follows the
     * controller's annotations.
     */
    @Operation(summary = "Returns the AI model source definition of the decision table")
    fun getAiModelSource(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
        head: Boolean = false,
        @NullOrNotBlank regionCode: String?,
        @NullOrNotBlank versionNumber: String?,
    ): GetAiModelSourceResponse

    @Operation(summary = "Returns the AI model source file of the decision table")
    fun getAiModelSourceFile(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
    ): ResponseEntity<Resource>

    /**
     * The file part carries no constraint here; the controller checks its content type and name.
     */
    @Operation(summary = "Updates the AI model source definition of the decision table")
    fun updateAiModelSource(
        @NotBlank code: String,
        file: MultipartFile,
        @NullOrNotBlank profileCode: String?,
    ): UpdateAiModelSourceResponse

    @Operation(summary = "Returns the AI model source definition of the historical decision table")
    fun getHistoricalAiModelSource(
        @NotBlank code: String,
        eventId: Int,
        @NullOrNotBlank profileCode: String?,
    ): GetHistoricalAiModelSourceResponse
}
