/*
 * Maps a user-creation result to a response body that carries only that result's status value.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.user.dto.CreateUserResult

data class CreateUserResponse(
    val status: Status
) {

    companion object {

        fun from(result: CreateUserResult): CreateUserResponse = CreateUserResponse(
            status = result.status
        )
    }
}
