/*
 * Response body for context-type creation; from builds it by copying result.status and nothing
 * else from the CreateContextTypeResult.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.context.dto.CreateContextTypeResult

data class CreateContextTypeResponse(
    val status: Status,
) {
    companion object {

        fun from(result: CreateContextTypeResult): CreateContextTypeResponse =
            CreateContextTypeResponse(
                result.status,
            )
    }
}
