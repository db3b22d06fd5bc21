/*
 * Reply for function creation: from copies just the status of a CreateFunctionResult into the
 * response body.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.function.dto.CreateFunctionResult

data class CreateFunctionResponse(
    val status: Status
) {
    companion object {
        fun from(result: CreateFunctionResult) = CreateFunctionResponse(
            status = result.status
        )
    }
}
