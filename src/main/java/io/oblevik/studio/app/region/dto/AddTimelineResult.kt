/*
 * Outcome of adding a timeline; SUCCESS is a shared instance wrapping Status.SUCCESS.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class AddTimelineResult(
    val status: Status
) {
    companion object {
        val SUCCESS = AddTimelineResult(Status.SUCCESS)
    }
}
