/*
 * Declares the decision-table assistant endpoints. With @Validated, method validation rejects a
 * blank code, or a profileCode that is present but blank, before the implementation runs.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated

@Tag(name = "AI decision table assistant")
@Validated
interface AiDecisionTableRestApi {

    @Operation(summary = "Explains in natural language what the decision table does")
    fun explainDecisionTable(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
    ): ExplainDecisionTableResponse

    /**
     * Unlike code and profileCode, the request carries no constraint annotation here.
     */
    @Operation(summary = "Generates a draft of the decision table's levels and rows from a description")
    fun generateDecisionTable(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
        request: GenerateDecisionTableRequest,
    ): GenerateDecisionTableResponse
}
