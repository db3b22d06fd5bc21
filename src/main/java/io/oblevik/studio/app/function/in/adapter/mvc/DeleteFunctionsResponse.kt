/*
 * Reply for bulk deletion: from copies just the status of a DeleteFunctionsResult into the
 * response body.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.function.dto.DeleteFunctionsResult

data class DeleteFunctionsResponse (
    val status: Status
) {
    companion object {
        fun from(result: DeleteFunctionsResult) = DeleteFunctionsResponse(
            status = result.status
        )
    }
}
