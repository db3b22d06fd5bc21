/*
 * Implements the facade by pure delegation: explain forwards its query to
 * ExplainDecisionTableUseCase.handle and generate forwards to GenerateDecisionTableUseCase.handle,
 * and their results come back unchanged. It adds no checks, state or error handling, so
 * authorization and failures come from the use cases themselves.
 */
package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableResult
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableResult

class DefaultAiDecisionTableFacade(
    private val explainDecisionTableUseCase: ExplainDecisionTableUseCase,
    private val generateDecisionTableUseCase: GenerateDecisionTableUseCase
) : AiDecisionTableFacade {

    override fun explain(query: ExplainDecisionTableQuery): ExplainDecisionTableResult =
        explainDecisionTableUseCase.handle(query)

    override fun generate(query: GenerateDecisionTableQuery): GenerateDecisionTableResult =
        generateDecisionTableUseCase.handle(query)
}
