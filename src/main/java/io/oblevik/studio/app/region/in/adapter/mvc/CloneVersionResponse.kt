/*
 * Wraps the status of a clone-version result so it can be returned as the response body.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.CloneVersionResult

data class CloneVersionResponse(val status: Status) {

    companion object {
        fun from(result: CloneVersionResult) = CloneVersionResponse(result.status)
    }

}
