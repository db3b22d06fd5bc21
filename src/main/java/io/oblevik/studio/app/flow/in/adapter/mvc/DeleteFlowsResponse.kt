/*
 * Wraps the status of a delete-flows result for the MVC layer, and from copies result.status
 * unchanged.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.flow.dto.DeleteFlowsResult

data class DeleteFlowsResponse(val status: Status) {

    companion object {
        fun from(result: DeleteFlowsResult) =
            DeleteFlowsResponse(
                status = result.status,
            )
    }
}
