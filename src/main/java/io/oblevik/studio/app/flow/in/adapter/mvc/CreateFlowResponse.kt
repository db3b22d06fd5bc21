/*
 * Wraps the status of a flow-creation result for the MVC layer, and from copies result.status
 * unchanged.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.flow.dto.CreateFlowResult

data class CreateFlowResponse(val status: Status) {

    companion object {
        fun from(result: CreateFlowResult) =
            CreateFlowResponse(
                status = result.status,
            )
    }
}
