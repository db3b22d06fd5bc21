/*
 * Imports a domain definition for a profile: it checks import access, turns the command into a
 * port event and hands the port's result back unchanged.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.ImportDomainDefinitionCommand
import io.oblevik.studio.app.hdomain.dto.ImportDomainDefinitionResult
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.ImportDomainDefinitionPort
import io.oblevik.studio.app.security.AuthorizationFacade

class ImportDomainDefinitionUseCase(
    private val importDomainDefinitionPort: ImportDomainDefinitionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ImportDomainDefinitionCommand, ImportDomainDefinitionResult> {

    override fun handle(input: ImportDomainDefinitionCommand): ImportDomainDefinitionResult {
        authorizationFacade.checkImportDomainDefinitionAccess(input.profileCode)
        val event = ImportDomainDefinitionEvent.from(input)
        // Whatever the port returns becomes importResult with no extra checks or mapping, so any
        // failure comes from the port itself.
        val result = importDomainDefinitionPort.handle(event)
        return ImportDomainDefinitionResult(
            importResult = result
        )
    }
}
