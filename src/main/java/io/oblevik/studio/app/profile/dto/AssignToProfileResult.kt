/*
 * Outcome of an assignment; SUCCESS is a shared instance for the successful case.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.app.common.Status

data class AssignToProfileResult (
    val status: Status
) {
    companion object {
        val SUCCESS = AssignToProfileResult(status = Status.SUCCESS)
    }
}
