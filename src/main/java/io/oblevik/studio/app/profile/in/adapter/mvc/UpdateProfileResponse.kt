/*
 * Builds the response body for a profile update from an UpdateProfileResult, carrying over only
 * its status field.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profile.dto.UpdateProfileResult

data class UpdateProfileResponse(
    val status: Status
) {

    companion object {

        fun from(result: UpdateProfileResult) = UpdateProfileResponse(
            status = result.status
        )
    }
}
