/*
 * Carries the inputs for cloning an element into a collection and turns them into the matching
 * out-port event. It is a plain class, not a data class, so two commands compare by identity.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.app.domainconfiguration.out.port.CloneDomainConfigurationElementEvent

class CloneDomainConfigurationElementCommand(
    val profileCode: String,
    val elementPath: String,
    val collectionPath: String,
    val code: String,
    val name: String,
    val description: String?,
) {
    /**
     * Copies each field one-to-one, including a null description, with no validation or
     * transformation.
     */
    fun toEvent(): CloneDomainConfigurationElementEvent = CloneDomainConfigurationElementEvent(
        profileCode = profileCode,
        elementPath = elementPath,
        collectionPath = collectionPath,
        code = code,
        name = name,
        description = description,
    )
}
