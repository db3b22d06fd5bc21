/*
 * Detaches elements, named by a type and a list of codes, from a region. Access is checked for
 * that element type and those codes, and then an event built from the whole command is passed to
 * the port.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.DetachFromRegionCommand
import io.oblevik.studio.app.region.dto.DetachFromRegionResult
import io.oblevik.studio.app.region.out.port.DetachFromRegionEvent
import io.oblevik.studio.app.region.out.port.DetachFromRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.ElementType

internal class DetachFromRegionUseCase(private val detachFromRegionPort: DetachFromRegionPort,
                                       private val authorizationFacade: AuthorizationFacade
) : UseCase<DetachFromRegionCommand, DetachFromRegionResult> {

    override fun handle(input: DetachFromRegionCommand): DetachFromRegionResult {
        checkAuthorizationAccess(input)
        DetachFromRegionEvent.from(input).run(detachFromRegionPort::handle)
        return DetachFromRegionResult.SUCCESS
    }

    private fun checkAuthorizationAccess(input: DetachFromRegionCommand) {
        // ElementType.valueOf converts by constant name, so the command's type enum and
        // ElementType must share names. A name with no match throws IllegalArgumentException
        // before any detach happens.
        authorizationFacade.checkDetachFromRegionAccess(ElementType.valueOf(input.type.name), input.codes, input.profileCode)
    }
}
