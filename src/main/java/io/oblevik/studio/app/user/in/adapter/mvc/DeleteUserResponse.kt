/*
 * Maps a user-deletion result to a response body that carries only that result's status value.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.user.dto.DeleteUserResult

data class DeleteUserResponse(
    val status: Status
) {

    companion object {

        fun from(result: DeleteUserResult): DeleteUserResponse = DeleteUserResponse(
            status = result.status
        )
    }
}
