/*
 * Input for deleting the element at path; parentElementId and domainElement are nullable, so
 * implementations must cope when either is absent.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement

data class DeleteDomainConfigurationElementEvent(
    val path: String,
    val profileCode: String,
    val parentElementId: Int?,
    val domainElement: GetDomainConfigurationElement.DomainElementBasic?
)
