/*
 * Exposes only the status of a flow update result as the web response.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.flow.dto.UpdateFlowResult

data class UpdateFlowResponse(
    val status: Status,
) {
    companion object {
        fun from(result: UpdateFlowResult) = UpdateFlowResponse(result.status)
    }
}
