/*
 * Exposes only the status of a rename result as the web response.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.flow.dto.RenameFlowResult

data class RenameFlowResponse(
    val status: Status,
) {
    companion object {
        fun from(result: RenameFlowResult) = RenameFlowResponse(result.status)
    }
}
