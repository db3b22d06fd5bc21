/*
 * Holds the Status of a region deletion, with a shared SUCCESS instance.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class DeleteRegionResult(
    val status: Status
) {
    companion object {
        val SUCCESS = DeleteRegionResult(Status.SUCCESS)
    }
}
