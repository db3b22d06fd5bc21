/*
 * Maps a detach result into the response body, carrying the name of its status as a plain String.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.profile.dto.DetachFromProfileResult

data class DetachFromProfileResponse (
    val status: String
) {
    companion object {
        fun from(result: DetachFromProfileResult): DetachFromProfileResponse {
            return DetachFromProfileResponse(result.status.name)
        }
    }
}
