/*
 * Maps an assignment result to a response body that exposes the status only as its enum constant
 * name.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.profile.dto.AssignToProfileResult

data class AssignToProfileResponse(
    val status: String
) {
    companion object {
        fun from(result: AssignToProfileResult) =
            AssignToProfileResponse(
                status = result.status.name
            )
    }
}
