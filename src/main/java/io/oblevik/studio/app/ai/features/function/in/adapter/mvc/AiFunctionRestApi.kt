/*
 * Declares the function assistant endpoints. With @Validated, method validation checks the
 * parameter constraints, rejecting a blank code or a present but blank profileCode.
 */
package io.oblevik.studio.app.ai.features.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.constraints.NotBlank
import org.springframework.validation.annotation.Validated

@Tag(name = "AI function assistant")
@Validated
interface AiFunctionRestApi {

    @Operation(summary = "Explains in natural language what the function does")
    fun explainFunction(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
    ): ExplainFunctionResponse

    /**
     * The request parameter carries no constraint annotation here.
     */
    @Operation(summary = "Generates a draft of the function's arguments and body from a description")
    fun generateFunction(
        @NotBlank code: String,
        @NullOrNotBlank profileCode: String?,
        request: GenerateFunctionRequest,
    ): GenerateFunctionResponse
}
