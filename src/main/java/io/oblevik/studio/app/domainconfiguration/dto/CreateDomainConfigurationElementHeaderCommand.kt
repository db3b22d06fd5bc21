/*
 * Holds the inputs for creating an element header in a collection and builds the out-port event
 * once the collection's numeric id is known.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.app.domainconfiguration.out.port.CreateDomainConfigurationElementHeaderEvent

class CreateDomainConfigurationElementHeaderCommand(
    val profileCode: String,
    val collectionPath: String,
    val code: String,
    val name: String,
    val description: String?,
) {
    /**
     * The command does not carry the id, so the caller must pass collectionId. The event then
     * holds both it and collectionPath, and the other fields are copied unchanged.
     */
    fun toEvent(collectionId: Int): CreateDomainConfigurationElementHeaderEvent =
        CreateDomainConfigurationElementHeaderEvent(
            profileCode = profileCode,
            collectionPath = collectionPath,
            collectionId = collectionId,
            code = code,
            name = name,
            description = description,
        )
}
