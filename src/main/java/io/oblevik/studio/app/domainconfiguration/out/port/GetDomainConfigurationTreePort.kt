/*
 * Outbound contract that produces the DomainConfigurationTree for the profile named in the event.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree

interface GetDomainConfigurationTreePort {
    fun handle(
        event: GetDomainConfigurationTreeEvent
    ): DomainConfigurationTree
}
