/*
 * Checks the caller's timeline access for the profile, copies the command into a timeline event
 * and hands it to the outbound port, reporting success once the port returns.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.AddTimelineCommand
import io.oblevik.studio.app.region.dto.AddTimelineResult
import io.oblevik.studio.app.region.out.port.AddTimelineEvent
import io.oblevik.studio.app.region.out.port.AddTimelinePort
import io.oblevik.studio.app.security.AuthorizationFacade

class AddTimelineUseCase(
  private val addTimelinePort: AddTimelinePort,
  private val authorizationFacade: AuthorizationFacade
): UseCase<AddTimelineCommand, AddTimelineResult> {

  override fun handle(input: AddTimelineCommand): AddTimelineResult {
    // Runs before the event is built, so if the check throws, nothing reaches the port.
    authorizationFacade.checkAddTimelineAccess(input.profileCode)
    val event = createEvent(input)
    addTimelinePort.handle(event)
    return AddTimelineResult.SUCCESS
  }

  private fun createEvent(input: AddTimelineCommand) = AddTimelineEvent(
      input.regionCode,
      input.profileCode,
      input.addTimeline.let {
        AddTimelineEvent.AddTimeline(it.versionNumber, it.validFrom)
      }
  )
}
