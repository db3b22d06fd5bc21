/*
 * Outbound port that turns a profile-code event into a DomainDefinition.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.domain.hdomain.DomainDefinition

interface GetDomainDefinitionPort {
    fun handle(event: GetDomainDefinitionEvent): DomainDefinition
}
