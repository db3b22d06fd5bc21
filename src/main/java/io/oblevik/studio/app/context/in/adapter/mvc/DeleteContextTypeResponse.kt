/*
 * Response body for context-type deletion; from builds it by copying result.status and nothing
 * else from the DeleteContextTypeResult.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.context.dto.DeleteContextTypeResult

data class DeleteContextTypeResponse(
    val status: Status,
) {
    companion object {

        fun from(result: DeleteContextTypeResult): DeleteContextTypeResponse =
            DeleteContextTypeResponse(
                result.status,
            )
    }
}
