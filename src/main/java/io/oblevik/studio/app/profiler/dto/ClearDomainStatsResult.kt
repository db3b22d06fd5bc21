/*
 * Result that carries a Status, and as a data class it compares equal by that status.
 */
package io.oblevik.studio.app.profiler.dto

import io.oblevik.studio.app.common.Status

data class ClearDomainStatsResult(val status: Status) {

    companion object {
        val SUCCESS = ClearDomainStatsResult(Status.SUCCESS)
    }
}
