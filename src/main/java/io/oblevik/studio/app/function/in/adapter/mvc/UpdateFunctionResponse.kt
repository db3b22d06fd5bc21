/*
 * Maps an update result to the client response, copying only the result's status.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.function.dto.UpdateFunctionResult

data class UpdateFunctionResponse(
    val status: Status,
) {
    companion object {
        fun from(result: UpdateFunctionResult) = UpdateFunctionResponse(
            status = result.status
        )
    }
}
