/*
 * Holds a region update's status, with one shared success instance.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class UpdateRegionResult(
    val status: Status
) {
    companion object {
        val SUCCESS = UpdateRegionResult(Status.SUCCESS)
    }
}
