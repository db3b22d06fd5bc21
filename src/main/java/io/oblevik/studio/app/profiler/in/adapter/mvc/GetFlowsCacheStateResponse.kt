/*
 * Builds response objects from cache-state results for flows only: map keeps entries whose code
 * starts with {FLOW}, then from copies each kept entry field by field.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult

data class GetFlowsCacheStateResponse(
    val code: String,
    val guidList: List<String>,
    val headList: List<String>
) {
    companion object {
        fun map(result: List<GetFunctionsCacheStateResult>): List<GetFlowsCacheStateResponse> {
            // The prefix match is case-sensitive; an empty input, or one with no flow-marked
            // codes, gives an empty list.
            return result.filter { it.code.startsWith("{FLOW}")}.map(::from)
        }

        private fun from(result: GetFunctionsCacheStateResult): GetFlowsCacheStateResponse {
            return GetFlowsCacheStateResponse(
                code = result.code,
                guidList = result.guidList,
                headList = result.headList
            )
        }
    }
}
