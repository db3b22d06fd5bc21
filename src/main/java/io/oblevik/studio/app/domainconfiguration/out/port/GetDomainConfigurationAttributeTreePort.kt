/*
 * Outbound contract that returns the attribute tree for the event's profile as a list of
 * DomainConfigurationAttributesNode values.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode

interface GetDomainConfigurationAttributeTreePort {
  fun handle(event: GetDomainConfigurationAttributeTreeEvent): List<DomainConfigurationAttributesNode>
}
