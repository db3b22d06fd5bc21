/*
 * Wraps the status of an update-domain-type result as the response; from copies only that field.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.hdomain.dto.UpdateDomainTypeResult

data class UpdateDomainTypeResponse(val status: Status) {
    companion object {
        fun from(result: UpdateDomainTypeResult) = UpdateDomainTypeResponse(result.status)
    }
}
