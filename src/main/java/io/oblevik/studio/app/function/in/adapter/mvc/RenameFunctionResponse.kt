/*
 * Maps a rename result to a response that carries only the result's status.
 */
package io.oblevik.studio.app.function.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.function.dto.RenameFunctionResult

data class RenameFunctionResponse(val status: Status) {
    companion object {
        fun from(result: RenameFunctionResult) = RenameFunctionResponse(result.status)
    }
}
