/*
 * Builds response objects from cache-state results for everything except flows: map drops entries
 * whose code starts with {FLOW}, then from copies each kept entry field by field.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetFunctionsCacheStateResult

data class GetFunctionsCacheStateResponse(
    val code: String,
    val guidList: List<String>,
    val headList: List<String>
) {
    companion object {
        fun map(result: List<GetFunctionsCacheStateResult>): List<GetFunctionsCacheStateResponse> {
            // This is the exact complement of GetFlowsCacheStateResponse.map, so each result entry
            // lands in exactly one of the two lists.
            return result.filterNot { it.code.startsWith("{FLOW}")}.map(::from)
        }

        private fun from(result: GetFunctionsCacheStateResult): GetFunctionsCacheStateResponse {
            return GetFunctionsCacheStateResponse(
                code = result.code,
                guidList = result.guidList,
                headList = result.headList
            )
        }
    }
}
