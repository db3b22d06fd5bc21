/*
 * Outbound contract that looks up one attribute by code and profile; the return type is non-null,
 * so an implementation cannot report absence with null.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute

interface GetDomainConfigurationAttributePort {
  fun handle(event: GetDomainConfigurationAttributeEvent): DomainConfigurationAttribute
}
