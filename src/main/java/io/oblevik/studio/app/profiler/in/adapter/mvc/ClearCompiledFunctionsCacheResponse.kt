/*
 * Wraps the status of clearing the compiled functions cache as the body returned by its clear
 * endpoint.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profiler.dto.ClearCompiledFunctionsCacheResult

data class ClearCompiledFunctionsCacheResponse(
    val status: Status
) {
    companion object {
        /**
         * Copies only the status field from the facade result.
         */
        fun from(result: ClearCompiledFunctionsCacheResult) =
            result.let {
                ClearCompiledFunctionsCacheResponse(
                    status = result.status
                )
            }
    }
}
