/*
 * Holds only the status of a rename result; `from` builds it by copying that field from a
 * RenameDecisionTableResult.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableResult

data class RenameDecisionTableResponse(val status: Status){

    companion object {
        fun from(result: RenameDecisionTableResult) =
            RenameDecisionTableResponse(
                status = result.status,
            )
    }
}
