/*
 * Holds the values for changing one collection element's header within a profile and converts them
 * into an update event.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderEvent
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

class UpdateDomainConfigurationElementHeaderCommand(
    val profileCode: String,
    val collectionPath: String,
    val oldCode: String,
    val newCode: String,
    val name: String,
    val description: String?
) {
    /**
     * The header is built with newCode and a null final field, while oldCode and profileCode
     * travel beside it in the event.
     */
    fun toEvent(): UpdateDomainConfigurationElementHeaderEvent {
        return UpdateDomainConfigurationElementHeaderEvent(
            DomainConfigurationCollectionElementHeader(
                collectionPath,
                newCode,
                name,
                description,
                null
            ), profileCode, oldCode
        )
    }
}
