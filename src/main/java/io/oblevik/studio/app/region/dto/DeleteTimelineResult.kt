package io.oblevik.studio.app.region.dto

import io.oblevik.studio.app.common.Status

/**
 * The application services used to delete timelines inside the regions must return an object of this type as the result
 * of the execution.
 */
data class DeleteTimelineResult(val status: Status) {
    companion object {
        /**
         * One shared success value, equal to any result built from Status.SUCCESS.
         */
        val SUCCESS = DeleteTimelineResult(Status.SUCCESS)
    }
}
