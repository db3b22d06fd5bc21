/*
 * Deletes a timeline by checking the profile's delete-timeline access and then passing a
 * DeleteTimelineEvent to the port. Unlike region and version deletion, it makes no work-session
 * check.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.DeleteTimelineCommand
import io.oblevik.studio.app.region.dto.DeleteTimelineResult
import io.oblevik.studio.app.region.out.port.DeleteTimelineEvent
import io.oblevik.studio.app.region.out.port.DeleteTimelinePort
import io.oblevik.studio.app.security.AuthorizationFacade

internal class DeleteTimelineUseCase(private val deleteTimelinePort: DeleteTimelinePort,
                                     private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteTimelineCommand, DeleteTimelineResult> {

    override fun handle(input: DeleteTimelineCommand): DeleteTimelineResult {
        authorizationFacade.checkDeleteTimelineAccess(input.profileCode)
        createEvent(input)
            .run(deleteTimelinePort::handle)
        return DeleteTimelineResult.SUCCESS
    }

    /**
     * The event is built only from the command's region code and profile code, so no other command
     * field reaches the port.
     */
    private fun createEvent(input: DeleteTimelineCommand): DeleteTimelineEvent = input.let { command ->
        DeleteTimelineEvent(command.regionCode, command.profileCode)
    }
}
