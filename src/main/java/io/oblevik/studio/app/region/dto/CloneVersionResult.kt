/*
 * Holds the Status of a version clone, with a shared SUCCESS value.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

data class CloneVersionResult(
    val status: Status
) {
    companion object {
        val SUCCESS = CloneVersionResult(Status.SUCCESS)
    }
}
