/*
 * Builds a downloadable export of one profile's domain configuration. After an access check, the
 * query becomes an event for the export port. The text content of the port's result is wrapped as
 * an in-memory byte resource and returned with a generated file name and a success status.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationQuery
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.common.util.FilenameAttachmentFormatter
import org.springframework.core.io.ByteArrayResource

class ExportDomainConfigurationUseCase(
    private val exportDomainConfigurationPort: ExportDomainConfigurationPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportDomainConfigurationQuery, ExportDomainConfigurationResult> {

    override fun handle(input: ExportDomainConfigurationQuery): ExportDomainConfigurationResult {
        authorizationFacade.checkExportDomainConfigurationAccess(input.profileCode)

        val exportDomainConfigurationEvent = ExportDomainConfigurationEvent.from(input)
        val domainConfigurationExport = exportDomainConfigurationPort.handle(exportDomainConfigurationEvent)
        // The status is set to SUCCESS unconditionally and does not depend on the export content,
        // even if that content is empty.
        val status = Status.SUCCESS
        val filename = prepareFileName(input.profileCode)
        // The exported text becomes UTF-8 bytes, whatever the runtime's default charset.
        val domainConfigurationContent = ByteArrayResource(domainConfigurationExport.content.toByteArray(Charsets.UTF_8))
        return ExportDomainConfigurationResult(status, filename, domainConfigurationContent)
    }

    /**
     * The name joins the formatter's timestamp and the profile code. For example, profile ABC
     * gives domain_<timestamp>_ABC.xml, with the profile code inserted exactly as given.
     */
    private fun prepareFileName(profileCode: String): String {
        val timestamp = FilenameAttachmentFormatter.createTimestamp()
        return "domain_${timestamp}_$profileCode.xml"
    }

}
