/*
 * Data class result around one Status, with a companion SUCCESS constant for handlers.
 */
package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

data class ClearFunctionsStatsResult(val status: Status) {

    companion object {
        val SUCCESS = ClearFunctionsStatsResult(Status.SUCCESS)
    }
}
