/*
 * Names the profile whose domain types should all be deleted, and toEvent wraps that code in a
 * DeleteAllDomainTypesEvent.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.hdomain.out.port.DeleteAllDomainTypesEvent

class DeleteAllDomainTypesCommand(
    val profileCode: String
) {
    fun toEvent(): DeleteAllDomainTypesEvent {
        return DeleteAllDomainTypesEvent(profileCode)
    }
}
