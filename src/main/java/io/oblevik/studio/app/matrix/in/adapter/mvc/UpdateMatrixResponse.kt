/*
 * Wraps only the status of a matrix update result for the web layer.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.matrix.dto.UpdateMatrixResult

data class UpdateMatrixResponse(
    val status: Status
) {
    companion object {
        fun from(result: UpdateMatrixResult) = UpdateMatrixResponse(status = result.status)
    }
}
