/*
 * Outbound contract that fetches one element, as a GetDomainConfigurationElement, for a
 * path-and-profile event.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement

interface GetDomainConfigurationElementPort {
    fun handle(
        event: GetDomainConfigurationElementEvent
    ): GetDomainConfigurationElement
}
