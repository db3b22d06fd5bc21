/*
 * Builds the restore response from a service result; the companion factory copies only the status
 * into it.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.function.dto.RestoreHistoricalFunctionResult

data class RestoreHistoricalFunctionResponse(
    val status: Status,
) {
    companion object {
        fun from(result: RestoreHistoricalFunctionResult) = RestoreHistoricalFunctionResponse(
            status = result.status
        )
    }
}
