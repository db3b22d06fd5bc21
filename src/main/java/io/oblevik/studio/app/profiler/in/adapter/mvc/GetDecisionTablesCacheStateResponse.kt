/*
 * Wraps a decision-tables cache state result as a response; from copies the code and both string
 * lists across unchanged, with no mapping of items.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateResult

data class GetDecisionTablesCacheStateResponse(
    val code: String,
    val guidList: List<String>,
    val headList: List<String>
) {
    companion object {
        fun from(result: GetDecisionTablesCacheStateResult): GetDecisionTablesCacheStateResponse {
            return GetDecisionTablesCacheStateResponse(
                code = result.code,
                guidList = result.guidList,
                headList = result.headList
            )
        }
    }
}
