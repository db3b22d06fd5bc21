/*
 * Carries the status of a ClearFunctionsStatsResult as an HTTP response body.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profiler.dto.ClearFunctionsStatsResult

data class ClearFunctionsStatsResponse(
    val status: Status
) {
    companion object {
        /**
         * from copies the status as is, so the response holds exactly result.status.
         */
        fun from(result: ClearFunctionsStatsResult) =
            result.let {
                ClearFunctionsStatsResponse(
                    status = result.status
                )
            }
    }
}
