/*
 * Carries the outcome of restoring a historical decision table as a status alone; `from` copies
 * status from the RestoreHistoricalDecisionTableResult.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableResult

data class RestoreHistoricalDecisionTableResponse(
    val status: Status,
) {
    companion object {
        fun from(result: RestoreHistoricalDecisionTableResult) =
            RestoreHistoricalDecisionTableResponse(
                status = result.status,
            )
    }
}
