/*
 * Returns the Status of an UpdateExternalSourceResult, and the companion factory copies it into
 * the response.
 */
package io.oblevik.studio.app.externalsource.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult

data class UpdateExternalSourceResponse(
    val status: Status
) {
    companion object {
        fun from(result: UpdateExternalSourceResult) =
            UpdateExternalSourceResponse(result.status)
    }
}
