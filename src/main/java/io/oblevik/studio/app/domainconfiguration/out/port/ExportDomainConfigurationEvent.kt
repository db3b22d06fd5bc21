/*
 * Carries the profile code of a configuration to export; from copies profileCode out of the export
 * query.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationQuery

data class ExportDomainConfigurationEvent(
  val profileCode: String
) {
  companion object {
    fun from(query: ExportDomainConfigurationQuery) = ExportDomainConfigurationEvent(
      profileCode = query.profileCode,
    )
  }
}
