/*
 * Maps a create-profile result into the response body, passing on only its status.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profile.dto.CreateProfileResult

data class CreateProfileResponse (
    val status: Status
) {
    companion object {
        fun from(result: CreateProfileResult): CreateProfileResponse {
            return CreateProfileResponse(result.status)
        }
    }
}
