/*
 * Builds the response for restoring a historical flow by copying only the status from its result.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.flow.dto.RestoreHistoricalFlowResult

data class RestoreHistoricalFlowResponse(
    val status: Status,
) {
    companion object {
        fun from(result: RestoreHistoricalFlowResult) = RestoreHistoricalFlowResponse(result.status)
    }
}
