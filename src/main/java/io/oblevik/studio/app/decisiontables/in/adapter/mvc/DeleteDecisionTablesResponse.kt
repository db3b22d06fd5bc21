/*
 * Wraps the bulk-delete result for the API and copies its status unchanged. from is the only
 * mapping and adds no fields.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.decisiontables.dto.DeleteDecisionTablesResult

data class DeleteDecisionTablesResponse(
    val status: Status
) {
    companion object {
        fun from(result: DeleteDecisionTablesResult) = DeleteDecisionTablesResponse(
            status = result.status
        )
    }
}
