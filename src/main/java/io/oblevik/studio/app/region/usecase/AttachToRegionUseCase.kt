/*
 * Checks attach access for the given element codes and profile, builds the event from the command
 * and sends it to the outbound port, returning success after the port returns.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.AttachToRegionCommand
import io.oblevik.studio.app.region.dto.AttachToRegionResult
import io.oblevik.studio.app.region.out.port.AttachToRegionEvent
import io.oblevik.studio.app.region.out.port.AttachToRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.ElementType

class AttachToRegionUseCase(
  private val attachToRegionVersionsPort: AttachToRegionPort,
  private val authorizationFacade: AuthorizationFacade
): UseCase<AttachToRegionCommand, AttachToRegionResult> {

  override fun handle(input: AttachToRegionCommand): AttachToRegionResult {
    checkAuthorizationAccess(input)
    val event = AttachToRegionEvent.from(input)
    attachToRegionVersionsPort.handle(event)
    return AttachToRegionResult.SUCCESS
  }

  private fun checkAuthorizationAccess(input: AttachToRegionCommand) {
    // The command's type is mapped to ElementType by constant name, so valueOf throws
    // IllegalArgumentException if no constant with that exact name exists.
    authorizationFacade.checkAttachToRegionAccess(
        ElementType.valueOf(input.type.name), input.codes, input.profileCode
    )
  }
}
