/*
 * Inbound handler for a delete-all event; its event type comes from the out.port package.
 */
package io.oblevik.studio.app.hdomain.`in`.port

import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesResult
import io.oblevik.studio.app.hdomain.out.port.DeleteAllDomainTypesEvent

interface DeleteAllDomainTypesPort {
    fun handle(event: DeleteAllDomainTypesEvent) : DeleteAllDomainTypesResult
}
