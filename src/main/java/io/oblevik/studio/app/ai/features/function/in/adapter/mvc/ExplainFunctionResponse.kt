/*
 * Wraps the facade's explanation text, copied unchanged from the result, as the JSON body of the
 * explain endpoint.
 */
package io.oblevik.studio.app.ai.features.function.`in`.adapter.mvc

import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionResult

data class ExplainFunctionResponse(val explanation: String) {
    companion object {
        fun from(result: ExplainFunctionResult) = ExplainFunctionResponse(explanation = result.explanation)
    }
}
