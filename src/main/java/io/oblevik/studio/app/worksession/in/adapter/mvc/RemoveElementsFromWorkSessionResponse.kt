/*
 * Exposes only the status of an element-removal result as the response body; from copies it across
 * unchanged.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionResult

data class RemoveElementsFromWorkSessionResponse(val status: Status) {
    companion object {
        fun from(result: RemoveElementsFromWorkSessionResult) =
            RemoveElementsFromWorkSessionResponse(result.status)
    }
}
