/*
 * Imports a domain configuration. Access is checked for the command's profile code, and the
 * command is converted to a port event. Whatever the import port returns becomes the single
 * constructor argument of ImportDomainConfigurationResult.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.dto.ImportDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.dto.ImportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ImportDomainConfigurationPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ImportDomainConfigurationUseCase(
    private val importDomainConfigurationPort: ImportDomainConfigurationPort,
    private val authorizationFacade: AuthorizationFacade
) :
        UseCase<ImportDomainConfigurationCommand, ImportDomainConfigurationResult> {
        override fun handle(input: ImportDomainConfigurationCommand): ImportDomainConfigurationResult {
                // Runs before the event is built, so a caller rejected here never reaches the
                // port.
                authorizationFacade.checkImportDomainConfigurationAccess(input.profileCode)
                val event = ImportDomainConfigurationEvent.from(input)
                return importDomainConfigurationPort.handle(event)
                        .let(::ImportDomainConfigurationResult)
        }
}
