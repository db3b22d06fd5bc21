/*
 * Declares the outbound lookup that resolves an element-details event into a
 * DomainConfigurationElementDetails result.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails

interface GetDomainConfigurationElementDetailsPort {
    fun handle(
        event: GetDomainConfigurationElementDetailsEvent
    ): DomainConfigurationElementDetails
}
