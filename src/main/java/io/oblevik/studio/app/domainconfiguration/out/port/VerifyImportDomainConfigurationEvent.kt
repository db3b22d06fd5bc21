/*
 * Copies the file stream, profile code and removeUnused flag from a verification command into an
 * event for the verify port.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationCommand
import java.io.InputStream

data class VerifyImportDomainConfigurationEvent(val file: InputStream,
                                                val profileCode: String,
                                                val removeUnused: Boolean) {

        companion object {
                /**
                 * The InputStream is passed on unread, so whichever handler receives the event is
                 * the one that reads it.
                 */
                fun from(command: VerifyImportDomainConfigurationCommand) = VerifyImportDomainConfigurationEvent(
                        command.file,
                        command.profileCode,
                        command.removeUnused
                )
        }
}
