/*
 * Returns only the status of an UpdateContextTypeResult as the response body, copied by from.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.context.dto.UpdateContextTypeResult

data class UpdateContextTypeResponse(
    val status: Status
) {

    companion object {
        fun from(result: UpdateContextTypeResult) = UpdateContextTypeResponse(result.status)
    }

}
