/*
 * Reduces an UpdateDecisionTableResult to its status; `from` does the copy, so no other result
 * field is exposed here.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableResult

data class UpdateDecisionTableResponse(val status: Status) {
    companion object {
        fun from(result: UpdateDecisionTableResult) = UpdateDecisionTableResponse(
            status = result.status,
        )
    }
}
