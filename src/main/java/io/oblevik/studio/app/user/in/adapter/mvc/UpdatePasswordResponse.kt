/*
 * Wraps the status of a password update result as the response body; from copies only that field.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.user.dto.UpdatePasswordResult

data class UpdatePasswordResponse(
    val status: Status,
) {
    companion object {
        fun from(result: UpdatePasswordResult) = UpdatePasswordResponse(result.status)
    }
}
