/*
 * Result that carries one Status and exposes a shared SUCCESS value built from Status.SUCCESS.
 */
package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

data class ClearPreparedDecisionTablesCacheResult(val status: Status) {

    companion object {
        /**
         * Data class equality lets callers compare any result against this value by status alone.
         */
        val SUCCESS = ClearPreparedDecisionTablesCacheResult(Status.SUCCESS)
    }
}
