/*
 * Carries the status of a ClearDomainStatsResult as an HTTP response body.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profiler.dto.ClearDomainStatsResult

data class ClearDomainStatsResponse(
    val status: Status
) {
    companion object {
        /**
         * The let block passes the value straight through, so the response holds exactly
         * result.status.
         */
        fun from(result: ClearDomainStatsResult) =
            result.let {
                ClearDomainStatsResponse(
                    status = result.status
                )
            }
    }
}
