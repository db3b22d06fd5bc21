/*
 * Turns a decision table creation result into a response that carries only its status.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableResult

data class CreateDecisionTableResponse(
    val status: Status
) {
    companion object {
        /**
         * Copies the result's status as it is.
         */
        fun from(result: CreateDecisionTableResult) =
            CreateDecisionTableResponse(
                status = result.status
            )
    }
}
