/*
 * Maps a profile deletion result into the response body, passing on only its status and nothing
 * else.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.profile.dto.DeleteProfileResult

data class DeleteProfilesResponse (
    val status: Status
) {
    companion object {
        fun from(result: DeleteProfileResult): DeleteProfilesResponse {
            return DeleteProfilesResponse(result.status)
        }
    }
}
