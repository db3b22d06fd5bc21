/*
 * Builds a single-element lookup, keyed by path and profile code, from a delete command.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementCommand

data class GetDomainConfigurationElementEvent(
    val path: String,
    val profileCode: String,
) {
    companion object {
        /**
         * Only path and profileCode are taken from the command.
         */
        fun from(command: DeleteDomainConfigurationElementCommand) = GetDomainConfigurationElementEvent(
            path = command.path,
            profileCode = command.profileCode
        )
    }
}
