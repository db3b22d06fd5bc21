/*
 * Holds the Status of region creation; SUCCESS is one shared instance.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class CreateRegionResult(
    val status: Status
) {
    companion object {
        val SUCCESS = CreateRegionResult(Status.SUCCESS)
    }
}
