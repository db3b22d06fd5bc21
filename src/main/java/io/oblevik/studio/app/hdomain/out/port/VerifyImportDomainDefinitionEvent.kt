/*
 * Carries the definition stream, profile code and removeUnused flag to the verify port; from
 * copies the three command fields and passes the same stream object along.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.app.hdomain.dto.VerifyImportDomainDefinitionCommand
import java.io.InputStream

data class VerifyImportDomainDefinitionEvent(
    val file: InputStream,
    val profileCode: String,
    val removeUnused: Boolean
) {
    companion object {
        fun from(command: VerifyImportDomainDefinitionCommand): VerifyImportDomainDefinitionEvent {
            return VerifyImportDomainDefinitionEvent(command.file, command.profileCode, command.removeUnused)
        }
    }
}
