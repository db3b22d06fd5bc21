/*
 * Outbound port that turns a header-creation event into a
 * DomainConfigurationCollectionElementHeader; of the two create ports shown, it is the only one
 * returning a value.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

interface CreateDomainConfigurationElementHeaderPort {

    fun handle(event: CreateDomainConfigurationElementHeaderEvent): DomainConfigurationCollectionElementHeader
}
