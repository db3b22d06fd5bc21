/*
 * Result that wraps a Status and exposes a prebuilt SUCCESS value for handlers to return.
 */
package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

data class ClearDecisionTablesStatsResult(val status: Status) {

    companion object {
        val SUCCESS = ClearDecisionTablesStatsResult(Status.SUCCESS)
    }
}
