/*
 * Pairs an element code with its comparison status as a response value.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.domain.extract.ComparisonStatus

data class ExtractComparisonStatusResponse(
    val elementCode: String,
    val status: ComparisonStatus
)
