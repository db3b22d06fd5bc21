/*
 * Web response for a duplicate operation that exposes only the status of the domain result.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableResult

data class DuplicateDecisionTableResponse(
    val status: Status,
) {
    companion object {
        fun from(result: DuplicateDecisionTableResult) = DuplicateDecisionTableResponse(result.status)
    }
}
