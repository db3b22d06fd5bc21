/*
 * Reply to a delete request, carrying only the status copied from the delete result by from.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.test.dto.DeleteTestCasesResult

data class DeleteTestCasesResponse(val status: Status) {
    companion object {
        internal fun from(result: DeleteTestCasesResult) = DeleteTestCasesResponse(result.status)
    }
}
