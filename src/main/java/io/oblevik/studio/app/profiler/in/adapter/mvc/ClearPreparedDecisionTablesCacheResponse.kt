/*
 * Holds the status returned by POST profiler/cache/prepared-decision-tables/clear, built from the
 * facade's clear result.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profiler.dto.ClearPreparedDecisionTablesCacheResult

data class ClearPreparedDecisionTablesCacheResponse(
    val status: Status
) {
    companion object {
        /**
         * Copies only the status from the facade result, with no other transformation.
         */
        fun from(result: ClearPreparedDecisionTablesCacheResult) =
            result.let {
                ClearPreparedDecisionTablesCacheResponse(
                    status = result.status
                )
            }
    }
}
