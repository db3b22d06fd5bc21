/*
 * Declares the inbound contract for the two AI decision-table operations: explaining an existing
 * table in prose and generating a draft table. Each takes a query object and returns its matching
 * result directly.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.port

import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableResult
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableResult

interface AiDecisionTablePort {

    fun explain(query: ExplainDecisionTableQuery): ExplainDecisionTableResult

    fun generate(query: GenerateDecisionTableQuery): GenerateDecisionTableResult
}
