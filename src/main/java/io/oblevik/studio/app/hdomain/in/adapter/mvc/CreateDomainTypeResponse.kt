/*
 * Wraps the status of a CreateDomainTypeResult for the HTTP response, and from copies only that
 * one field across.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.hdomain.dto.CreateDomainTypeResult

data class CreateDomainTypeResponse(
    val status: Status
) {
    companion object {
        fun from(result: CreateDomainTypeResult) = CreateDomainTypeResponse(
            status = result.status
        )
    }
}
