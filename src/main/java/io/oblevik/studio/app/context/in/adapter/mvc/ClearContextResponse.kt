/*
 * Wraps the status of a context clear for the HTTP response, copying only that one field from the
 * use-case result.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.context.dto.ClearContextResult

data class ClearContextResponse(val status: Status) {
    companion object {
        fun from(result: ClearContextResult) = ClearContextResponse(
            status = result.status
        )
    }
}
