/*
 * Carries the Status outcome of deleting a version from a region.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class DeleteVersionResult(val status: Status) {
    companion object {
        val SUCCESS = DeleteVersionResult(Status.SUCCESS)
    }
}
