/*
 * Wraps the status of a user update result as the response body, copying only that field.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.user.dto.UpdateUserResult

data class UpdateUserResponse(
    val status: Status,
) {
    companion object {
        fun from(result: UpdateUserResult) = UpdateUserResponse(result.status)
    }
}
