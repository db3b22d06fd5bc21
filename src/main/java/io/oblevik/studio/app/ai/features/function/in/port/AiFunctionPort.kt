/*
 * Declares the inbound contract for AI work on functions: an explain and a generate operation,
 * each mapping its own query type to its own result type.
 */
package io.oblevik.studio.app.ai.features.function.`in`.port

import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionResult
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionResult

/**
 * Port for the AI module's handlers that target functions (explain/generate).
 */
interface AiFunctionPort {
    fun explain(query: ExplainFunctionQuery): ExplainFunctionResult

    fun generate(query: GenerateFunctionQuery): GenerateFunctionResult
}
