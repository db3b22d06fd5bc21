/*
 * Carries the status from a domain type deletion result as the body returned by the delete
 * endpoint.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeResult

data class DeleteDomainTypeResponse(val status: Status) {
    companion object {
        fun from(result: DeleteDomainTypeResult) = DeleteDomainTypeResponse(result.status)
    }
}
