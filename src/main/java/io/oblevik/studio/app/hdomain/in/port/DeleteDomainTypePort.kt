/*
 * Inbound handler that takes a single-type delete event and returns a DeleteDomainTypeResult.
 */
package io.oblevik.studio.app.hdomain.`in`.port

import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeResult
import io.oblevik.studio.app.hdomain.out.port.DeleteDomainTypeEvent

interface DeleteDomainTypePort {
    fun handle(event: DeleteDomainTypeEvent) : DeleteDomainTypeResult
}
