/*
 * Pairs an element code with its comparison status in a response.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.domain.extract.ComparisonStatus

data class CompareWithExtractDecisionTableResponse(
    val elementCode: String,
    val status: ComparisonStatus
)
