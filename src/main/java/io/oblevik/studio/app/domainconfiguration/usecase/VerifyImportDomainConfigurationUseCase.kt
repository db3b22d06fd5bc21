/*
 * Verifies a domain configuration import without applying it. After an access check on the profile
 * code, the command becomes a port event. The port's answer is then copied field by field into a
 * VerifyImportDomainConfigurationResult.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.VerifyImportDomainConfigurationPort
import io.oblevik.studio.app.security.AuthorizationFacade

class VerifyImportDomainConfigurationUseCase(
    private val verifyImportDomainConfigurationPort: VerifyImportDomainConfigurationPort,
    private val authorizationFacade: AuthorizationFacade
) :
        UseCase<VerifyImportDomainConfigurationCommand, VerifyImportDomainConfigurationResult> {
        override fun handle(input: VerifyImportDomainConfigurationCommand): VerifyImportDomainConfigurationResult {
                // The port is reached only after this check returns.
                authorizationFacade.checkVerifyImportDomainConfigurationAccess(input.profileCode)
                val event = VerifyImportDomainConfigurationEvent.from(input)
                return verifyImportDomainConfigurationPort.handle(event)
                        .run {
                                // Three fields of the port's answer are passed by position:
                                // rootTypeOverride, then definitionAndConfigurationRemoval, then
                                // definitionRemoval. Reordering the result constructor's
                                // parameters means changing this call too.
                                VerifyImportDomainConfigurationResult(
                                        this.rootTypeOverride,
                                        this.definitionAndConfigurationRemoval,
                                        this.definitionRemoval
                                )
                        }
        }
}
