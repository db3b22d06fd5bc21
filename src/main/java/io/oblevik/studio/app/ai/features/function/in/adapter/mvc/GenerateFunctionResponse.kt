/*
 * Builds the generate endpoint's reply from GenerateFunctionResult. Each argument is mapped
 * through ArgumentResponse.from in its original order, and a null description becomes an empty
 * string, so the field is never null.
 */
package io.oblevik.studio.app.ai.features.function.`in`.adapter.mvc

import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionResult

data class GenerateFunctionResponse(
    val arguments: List<ArgumentResponse>,
    val body: String,
    val description: String
) {
    companion object {
        fun from(result: GenerateFunctionResult) = GenerateFunctionResponse(
            arguments = result.arguments.map(ArgumentResponse::from),
            body = result.body,
            description = result.description ?: ""
        )
    }
}
