/*
 * Restates both port operations as the facade contract of the use-case layer, so an implementation
 * of this type also satisfies the inbound port. It adds no members of its own.
 */
package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableResult
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableResult
import io.oblevik.studio.app.ai.features.decisiontable.`in`.port.AiDecisionTablePort

interface AiDecisionTableFacade : AiDecisionTablePort {

    override fun explain(query: ExplainDecisionTableQuery): ExplainDecisionTableResult

    override fun generate(query: GenerateDecisionTableQuery): GenerateDecisionTableResult
}
