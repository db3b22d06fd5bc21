/*
 * Updates the header of one element in a domain configuration collection. Access is checked
 * against the element's path and the profile code; the path is built from the collection path and
 * the command's old code. The command is then turned into an event, and the header carried by that
 * event is validated before the port is called. A failed validation throws, so the port only
 * receives headers that pass.
 */
package io.oblevik.studio.app.domainconfiguration.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.domainconfiguration.dto.UpdateDomainConfigurationElementHeaderCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementHeaderResult
import io.oblevik.studio.app.domainconfiguration.out.port.UpdateDomainConfigurationElementHeaderPort
import io.oblevik.studio.app.domainconfiguration.usecase.validation.DomainConfigurationBusinessValidationException
import io.oblevik.studio.app.domainconfiguration.usecase.validation.UpdateDomainConfigurationElementHeaderValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

class UpdateDomainConfigurationElementHeaderUseCase(
    private val updateDomainConfigurationElementHeaderPort: UpdateDomainConfigurationElementHeaderPort,
    private val authorizationFacade: AuthorizationFacade
) :
        UseCase<UpdateDomainConfigurationElementHeaderCommand, UpdateDomainConfigurationElementHeaderResult> {

        override fun handle(input: UpdateDomainConfigurationElementHeaderCommand): UpdateDomainConfigurationElementHeaderResult {
                authorizationFacade.checkUpdateDomainConfigurationElementHeaderAccess(
                    createElementPath(input),
                    input.profileCode
                )
                val event = input.toEvent()
                // Validation reads the header held by the event, after the conversion from the
                // command.
                event.header.validate()
                updateDomainConfigurationElementHeaderPort.handle(event)
                // SUCCESS is returned whenever the port call returns without throwing; the port's
                // outcome is not inspected.
                return UpdateDomainConfigurationElementHeaderResult.SUCCESS
        }

        /**
         * For collectionPath "a.b" and oldCode "x" this yields "a.b[x]".
         */
        private fun createElementPath(input: UpdateDomainConfigurationElementHeaderCommand) =
                "${input.collectionPath}$ELEMENT_PREFIX${input.oldCode}$ELEMENT_SUFFIX"

        private fun DomainConfigurationCollectionElementHeader.validate() {
                // An error result is thrown as DomainConfigurationBusinessValidationException; any
                // other result is ignored.
                UpdateDomainConfigurationElementHeaderValidator(this).validate()
                        .takeIf { it.isError() }
                        ?.let { throw DomainConfigurationBusinessValidationException(it) }
        }

        private companion object {
                private const val ELEMENT_PREFIX = "["
                private const val ELEMENT_SUFFIX = "]"
        }
}
