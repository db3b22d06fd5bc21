package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

/**
 * Carries just the status of a flows stats clear back to the client.
 */
data class ClearFlowsStatsResponse(
        val status: Status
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
