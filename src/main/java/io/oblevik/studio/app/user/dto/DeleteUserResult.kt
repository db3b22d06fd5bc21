/*
 * Wraps one status; SUCCESS is a single shared instance holding Status.SUCCESS.
 */
package io.oblevik.studio.app.user.dto

import io.oblevik.studio.app.common.Status

data class DeleteUserResult(
    val status: Status
) {

    companion object {
        val SUCCESS = DeleteUserResult(Status.SUCCESS)
    }
}
