/*
 * Carries the status of a ClearDecisionTablesStatsResult as an HTTP response body.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profiler.dto.ClearDecisionTablesStatsResult

data class ClearDecisionTablesStatsResponse(
    val status: Status
) {
    companion object {
        /**
         * from copies the result's status unchanged, and no other field of the result is carried
         * over.
         */
        fun from(result: ClearDecisionTablesStatsResult) =
            result.let {
                ClearDecisionTablesStatsResponse(
                    status = result.status
                )
            }
    }
}
