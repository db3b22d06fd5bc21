/*
 * Wraps the status of a delete-version result so it can be returned as the response body.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.DeleteVersionResult

data class DeleteVersionResponse(val status: Status) {

    companion object {
        fun from(result: DeleteVersionResult) = DeleteVersionResponse(result.status)
    }

}
