/*
 * Turns a work-session lock release result into the MVC response, copying only its status through
 * the companion factory.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.oblevik.studio.app.administration.dto.ReleaseWorkSessionLockResult
import io.oblevik.studio.app.common.Status

data class ReleaseWorkSessionLockResponse(val status: Status) {
    companion object {
        fun from(result: ReleaseWorkSessionLockResult) = ReleaseWorkSessionLockResponse(result.status)
    }
}
