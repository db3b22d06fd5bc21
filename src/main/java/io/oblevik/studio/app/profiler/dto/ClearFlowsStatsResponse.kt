package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

/**
 * The status is private, so code outside this class cannot read it back.
 */
data class ClearFlowsStatsResponse(
        private val result: Status
) {

    companion object {

        /**
         * Copies only the status and builds a new response on every call.
         */
        fun from(result: ClearFlowsStatsResult): ClearFlowsStatsResponse {
            return ClearFlowsStatsResponse(
                    result.status
            )

        }
    }
}
