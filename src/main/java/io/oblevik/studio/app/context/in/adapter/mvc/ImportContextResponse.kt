/*
 * Response body for a context import; from copies only result.status out of the
 * ImportContextResult.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.context.dto.ImportContextResult

data class ImportContextResponse(
    val status: Status,
) {
    companion object {

        fun from(result: ImportContextResult): ImportContextResponse = ImportContextResponse(
            result.status,
        )
    }
}
