/*
 * Wraps the status of a delete-timeline result so it can be returned as the response body.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.DeleteTimelineResult

data class DeleteTimelineResponse(val status: Status) {

    companion object {
        fun from(result: DeleteTimelineResult) = DeleteTimelineResponse(result.status)
    }

}
