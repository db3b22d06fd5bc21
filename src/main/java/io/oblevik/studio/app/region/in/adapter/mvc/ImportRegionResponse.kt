/*
 * Wraps the status of an ImportRegionResult in the response that the MVC adapter returns. from
 * copies that single field unchanged.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.ImportRegionResult

data class ImportRegionResponse(
    val status: Status
) {
    companion object {
        fun from(result: ImportRegionResult): ImportRegionResponse =
            ImportRegionResponse(
                result.status
            )
    }
}
