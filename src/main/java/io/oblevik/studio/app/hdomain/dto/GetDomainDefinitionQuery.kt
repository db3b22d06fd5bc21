/*
 * Carries the profile code whose domain definition is requested.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionEvent

data class GetDomainDefinitionQuery(
    val profileCode : String
) {
    /**
     * Copies the profile code unchanged into the outbound port event; visible only within this
     * module.
     */
    internal fun toEvent() = GetDomainDefinitionEvent(profileCode = profileCode)
}
