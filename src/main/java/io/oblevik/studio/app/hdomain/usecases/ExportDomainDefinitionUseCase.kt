/*
 * Exports a profile's domain definition as a downloadable file. After the access check, the query
 * becomes a port event, and the port's text result is packed into UTF-8 bytes under a timestamped
 * XML file name.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.ExportDomainDefinitionQuery
import io.oblevik.studio.app.hdomain.dto.ExportDomainDefinitionResult
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.ExportDomainDefinitionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FileExtension
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import org.springframework.core.io.ByteArrayResource

class ExportDomainDefinitionUseCase(
    private val exportDomainDefinitionPort: ExportDomainDefinitionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportDomainDefinitionQuery, ExportDomainDefinitionResult> {

    override fun handle(input: ExportDomainDefinitionQuery): ExportDomainDefinitionResult {
        // The access check comes first, so the port is reached only once the check returns for
        // this profile code.
        authorizationFacade.checkExportDomainDefinitionAccess(input.profileCode)
        val event = ExportDomainDefinitionEvent.from(input)
        val result = exportDomainDefinitionPort.handle(event)
        // The whole export is held in memory as a byte array resource.
        return ExportDomainDefinitionResult(
            fileName = fileName(input),
            resource = ByteArrayResource(result.toByteArray(Charsets.UTF_8))
        )
    }

    private fun fileName(input: ExportDomainDefinitionQuery): String {
        // For profile code ABC the base name is domain_definition_ABC; the formatter adds the
        // timestamp and the XML extension.
        return FilenameAttachmentFormatter.withTimestamp("domain_definition_${input.profileCode}", FileExtension.XML)
    }

}
