/*
 * Response body of the explain endpoint; from copies the explanation text out of
 * ExplainDecisionTableResult and drops nothing else, since that is its only field.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableResult

data class ExplainDecisionTableResponse(
    val explanation: String,
) {
    companion object {
        fun from(result: ExplainDecisionTableResult) = ExplainDecisionTableResponse(
            explanation = result.explanation,
        )
    }
}
