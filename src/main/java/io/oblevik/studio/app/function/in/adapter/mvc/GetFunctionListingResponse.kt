/*
 * Converts a listing result into its REST response by mapping each entry through
 * FunctionListingElementResponse.from. total is passed through unchanged rather than counted from
 * entries.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.function.dto.GetFunctionListingResult

data class GetFunctionListingResponse(
    val entries: List<FunctionListingElementResponse>,
    val total: Int
) {
    companion object {
        fun from(result: GetFunctionListingResult): GetFunctionListingResponse {
            return GetFunctionListingResponse(
                result.entries.map { FunctionListingElementResponse.from(it) },
                result.total
            )
        }
    }
}
