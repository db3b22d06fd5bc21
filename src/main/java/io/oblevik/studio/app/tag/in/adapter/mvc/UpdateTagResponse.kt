/*
 * Wraps only a Status for the update endpoint; SUCCESS is one shared instance, and from copies the
 * status out of an UpdateTagResult.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.tag.dto.UpdateTagResult

data class UpdateTagResponse(val status: Status) {

    companion object {
        val SUCCESS = UpdateTagResponse(Status.SUCCESS)

        fun from(result: UpdateTagResult) = UpdateTagResponse(result.status)
    }
}
