/*
 * Implements the facade by delegation alone: each operation forwards its query to the matching use
 * case's handle method and returns that result unchanged.
 */
package io.oblevik.studio.app.ai.features.function.usecases

import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionResult
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionResult

class DefaultAiFunctionFacade(
    private val explainFunctionUseCase: ExplainFunctionUseCase,
    private val generateFunctionUseCase: GenerateFunctionUseCase,
) : AiFunctionFacade {

    /**
     * Access checks and errors therefore come from the use cases, not from this class.
     */
    override fun explain(query: ExplainFunctionQuery): ExplainFunctionResult = explainFunctionUseCase.handle(query)
    override fun generate(query: GenerateFunctionQuery): GenerateFunctionResult = generateFunctionUseCase.handle(query)
}
