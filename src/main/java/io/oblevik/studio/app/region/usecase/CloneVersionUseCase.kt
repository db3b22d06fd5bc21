/*
 * Checks clone access for the profile, then copies the command into a clone event holding the
 * command's version number plus the nested clone data's own number and description, and passes it
 * to the outbound port.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.CloneVersionCommand
import io.oblevik.studio.app.region.dto.CloneVersionResult
import io.oblevik.studio.app.region.out.port.CloneVersionEvent
import io.oblevik.studio.app.region.out.port.CloneVersionPort
import io.oblevik.studio.app.security.AuthorizationFacade

class CloneVersionUseCase(
  private val cloneVersionPort: CloneVersionPort,
  private val authorizationFacade: AuthorizationFacade
): UseCase<CloneVersionCommand, CloneVersionResult> {

  override fun handle(input: CloneVersionCommand): CloneVersionResult {
    // Comes first so that a throwing check stops the call before any event is built or sent.
    authorizationFacade.checkCloneVersionAccess(input.profileCode)
    val event = createEvent(input)
    cloneVersionPort.handle(event)
    return CloneVersionResult.SUCCESS
  }

  private fun createEvent(input: CloneVersionCommand) = CloneVersionEvent(
      input.regionCode,
      input.profileCode,
      input.versionNumber,
      input.cloneVersion.let {
        CloneVersionEvent.CloneVersion(it.versionNumber, it.description)
      }
  )
}
