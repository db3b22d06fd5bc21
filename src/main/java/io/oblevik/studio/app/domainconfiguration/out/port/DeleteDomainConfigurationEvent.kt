/*
 * Carries the profile code of a configuration to delete; from builds it by copying profileCode out
 * of the inbound delete command.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationCommand

data class DeleteDomainConfigurationEvent(
  val profileCode: String
) {
  companion object {
    fun from(command: DeleteDomainConfigurationCommand) = DeleteDomainConfigurationEvent(
      profileCode = command.profileCode,
    )
  }
}
