/*
 * Turns a DeleteTokenListResult into the response body, copying only its status.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.app.common.Status

class DeleteRuntimeTokenListResponse(val status: Status) {
    companion object {
        fun from(result: DeleteTokenListResult) = DeleteRuntimeTokenListResponse(result.status)
    }
}
