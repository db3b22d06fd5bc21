/*
 * Carries the profile code whose attribute tree is requested; from copies profileCode out of the
 * inbound tree query.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationAttributeTreeQuery

data class GetDomainConfigurationAttributeTreeEvent(
  val profileCode: String
) {
  companion object {
    fun from(query: GetDomainConfigurationAttributeTreeQuery) = GetDomainConfigurationAttributeTreeEvent(
      profileCode = query.profileCode,
    )
  }
}
