/*
 * Names an existing element by path and the collection that should reference it, and maps both
 * onto the out-port event.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementReferenceEvent

class CreateDomainConfigurationElementReferenceCommand(
    val profileCode: String,
    val referencedElementPath: String,
    val collectionPath: String,
) {
    /**
     * Copies the fields directly; unlike the header command, no collection id has to be supplied.
     */
    fun toEvent(): CreateDomainConfigurationElementReferenceEvent = CreateDomainConfigurationElementReferenceEvent(
        profileCode = profileCode,
        referencedElementPath = referencedElementPath,
        collectionPath = collectionPath,
    )
}
