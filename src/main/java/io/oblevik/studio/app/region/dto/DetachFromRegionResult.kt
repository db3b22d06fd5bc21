/*
 * Carries the Status outcome of detaching elements; SUCCESS is one reused instance.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class DetachFromRegionResult(val status: Status) {

    companion object {
        val SUCCESS = DetachFromRegionResult(Status.SUCCESS)
    }
}
