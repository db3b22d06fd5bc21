/*
 * Holds an element code together with its extract comparison status.
 */
package io.oblevik.studio.app.common.extract

import io.oblevik.studio.domain.extract.ComparisonStatus

data class ExtractComparisonStatusResult(
    val elementCode: String,
    val status: ComparisonStatus
)
