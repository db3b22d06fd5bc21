/*
 * Checks a pending domain definition import for a profile without applying it. After the access
 * check, the port reports three outcomes, which are copied into the result.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.VerifyImportDomainDefinitionCommand
import io.oblevik.studio.app.hdomain.dto.VerifyImportDomainDefinitionResult
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.VerifyImportDomainDefinitionPort
import io.oblevik.studio.app.security.AuthorizationFacade

class VerifyImportDomainDefinitionUseCase(
    private val verifyImportDomainDefinitionPort: VerifyImportDomainDefinitionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<VerifyImportDomainDefinitionCommand, VerifyImportDomainDefinitionResult> {

    override fun handle(input: VerifyImportDomainDefinitionCommand): VerifyImportDomainDefinitionResult {
        authorizationFacade.checkVerifyImportDomainDefinitionAccess(input.profileCode)
        val event = VerifyImportDomainDefinitionEvent.from(input)
        // The three fields are passed by position, in this order: root type override, definition
        // and configuration removal, definition removal; reordering them would silently swap
        // meanings.
        return verifyImportDomainDefinitionPort.handle(event).let {
            VerifyImportDomainDefinitionResult(
                it.rootTypeOverride,
                it.definitionAndConfigurationRemoval,
                it.definitionRemoval
            )
        }
    }

}
