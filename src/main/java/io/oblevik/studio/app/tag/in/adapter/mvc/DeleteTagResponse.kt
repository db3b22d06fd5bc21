/*
 * Exposes a delete-tag outcome to MVC callers by copying only the status from a DeleteTagResult.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.tag.dto.DeleteTagResult

data class DeleteTagResponse(
    val status: Status
) {
    companion object {

        fun from(result: DeleteTagResult) = DeleteTagResponse(
            status = result.status
        )
    }
}
