/*
 * Result that holds a Status, with SUCCESS as a single shared instance for reuse.
 */
package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

data class ClearFlowsStatsResult(val status: Status) {

    companion object {
        val SUCCESS = ClearFlowsStatsResult(Status.SUCCESS)
    }
}
