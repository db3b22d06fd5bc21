/*
 * Handles a user version change in a fixed order: an access check for the command's profile,
 * business validation of the whole command, and only then an event sent to the view port. If
 * either earlier step throws, the port is never called. Success is always reported as one
 * constant, so callers learn of failures only through exceptions.
 */
package io.oblevik.studio.app.userversion.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.ChangeUserVersionResult
import io.oblevik.studio.app.region.usecase.validation.ChangeRegionValidator
import io.oblevik.studio.app.region.usecase.validation.RegionBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.userversion.dto.ChangeUserVersionCommand
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionEvent
import io.oblevik.studio.app.userversion.out.port.ChangeUserVersionViewPort

internal class ChangeUserVersionUseCase (
    private val changeUserVersionViewPort: ChangeUserVersionViewPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ChangeUserVersionCommand, ChangeUserVersionResult> {

    override fun handle(input: ChangeUserVersionCommand): ChangeUserVersionResult {
        val profileCode = input.profileCode
        authorizationFacade.checkChangeUserVersionAccess(profileCode)
        validate(input)
        val event: ChangeUserVersionEvent = input.toEvent()
        changeUserVersionViewPort.handle(event)
        return ChangeUserVersionResult.Companion.SUCCESS
    }

    private fun validate(input: ChangeUserVersionCommand) {
        // A result with an error becomes a RegionBusinessValidationException; a result without
        // errors is dropped, and the method returns normally.
        ChangeRegionValidator(input).validate()
            .takeIf { it.isError() }
            ?.let { throw RegionBusinessValidationException(it) }
    }
}
