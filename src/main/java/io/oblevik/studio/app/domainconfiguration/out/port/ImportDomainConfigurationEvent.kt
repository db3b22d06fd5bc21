/*
 * Carries an import request (input stream, target profile and removeUnused flag) from the import
 * command to the outbound port.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.dto.ImportDomainConfigurationCommand

import java.io.InputStream

data class ImportDomainConfigurationEvent(
    val file: InputStream,
    val profileCode: String,
    val removeUnused: Boolean,
) {
    companion object {
        /**
         * The same InputStream reference is handed over unread, so it is still unconsumed here.
         */
        fun from(command: ImportDomainConfigurationCommand) = ImportDomainConfigurationEvent(
            file = command.file,
            profileCode = command.profileCode,
            removeUnused = command.removeUnused,
        )
    }
}
