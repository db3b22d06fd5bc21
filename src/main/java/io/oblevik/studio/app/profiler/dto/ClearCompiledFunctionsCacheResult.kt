/*
 * Result that holds one Status, with a shared instance for the success case.
 */
package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

data class ClearCompiledFunctionsCacheResult(val status: Status) {

    companion object {
        /**
         * The same instance is returned on each access, and it equals any new result built with
         * Status.SUCCESS.
         */
        val SUCCESS = ClearCompiledFunctionsCacheResult(Status.SUCCESS)
    }
}
