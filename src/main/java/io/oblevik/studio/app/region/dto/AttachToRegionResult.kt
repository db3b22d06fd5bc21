/*
 * Outcome of an attach; SUCCESS is a reusable instance holding Status.SUCCESS.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class AttachToRegionResult(
    val status: Status
) {
    companion object {
        val SUCCESS = AttachToRegionResult(Status.SUCCESS)
    }
}
