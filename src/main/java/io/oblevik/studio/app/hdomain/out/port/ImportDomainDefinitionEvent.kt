/*
 * Holds an import's input stream, profile code and removeUnused flag, built from the inbound
 * command for the outbound import port.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.app.hdomain.dto.ImportDomainDefinitionCommand
import java.io.InputStream

data class ImportDomainDefinitionEvent(
    val file: InputStream,
    val profileCode: String,
    val removeUnused: Boolean
) {
    companion object {
        /**
         * Copies the three fields one for one; the stream is passed on, not read here.
         */
        fun from (command: ImportDomainDefinitionCommand): ImportDomainDefinitionEvent = ImportDomainDefinitionEvent(command.file, command.profileCode, command.removeUnused)
    }
}
