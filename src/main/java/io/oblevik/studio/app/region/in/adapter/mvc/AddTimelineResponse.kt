/*
 * Wraps the status of an add-timeline result so it can be returned as the response body.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.AddTimelineResult

data class AddTimelineResponse(val status: Status) {

    companion object {
        fun from(result: AddTimelineResult) = AddTimelineResponse(result.status)
    }

}
