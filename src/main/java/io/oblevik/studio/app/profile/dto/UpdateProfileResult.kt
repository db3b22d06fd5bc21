/*
 * Wraps an update outcome status, with SUCCESS as one shared instance.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.app.common.Status

class UpdateProfileResult(
    val status: Status
) {
    companion object {
        val SUCCESS = UpdateProfileResult(Status.SUCCESS)
    }
}
