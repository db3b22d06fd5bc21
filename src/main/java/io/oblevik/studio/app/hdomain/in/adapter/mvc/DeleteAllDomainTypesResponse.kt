/*
 * Response for deleting all domain types, carrying just the status that from copies out of a
 * DeleteAllDomainTypesResult.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesResult

data class DeleteAllDomainTypesResponse(
    val status: Status
) {
    companion object {
        fun from(result: DeleteAllDomainTypesResult) = DeleteAllDomainTypesResponse(
            status = result.status
        )
    }
}
