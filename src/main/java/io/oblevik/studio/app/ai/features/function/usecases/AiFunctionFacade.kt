/*
 * Restates the port's two operations as the use-case-layer facade and adds no members or behavior
 * of its own.
 */
package io.oblevik.studio.app.ai.features.function.usecases

import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionResult
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionResult
import io.oblevik.studio.app.ai.features.function.`in`.port.AiFunctionPort

/**
 * Anything that holds this facade can be passed wherever an AiFunctionPort is expected.
 */
interface AiFunctionFacade : AiFunctionPort {
    override fun explain(query: ExplainFunctionQuery): ExplainFunctionResult
    override fun generate(query: GenerateFunctionQuery): GenerateFunctionResult
}
