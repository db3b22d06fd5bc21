/*
 * Checks delete access, converts the DeleteTagCommand into a DeleteTagEvent and hands it to
 * DeleteTagPort, then reports success.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.dto.DeleteTagCommand
import io.oblevik.studio.app.tag.dto.DeleteTagResult
import io.oblevik.studio.app.tag.out.port.DeleteTagEvent
import io.oblevik.studio.app.tag.out.port.DeleteTagPort

class DeleteTagUseCase(
    private val deleteTagPort: DeleteTagPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteTagCommand, DeleteTagResult> {

    override fun handle(input: DeleteTagCommand): DeleteTagResult {
        // The check runs before any event exists, so the port is called only after it returns.
        authorizationFacade.checkDeleteTagAccess()

        val event = DeleteTagEvent.from(input)

        deleteTagPort.handle(event)

        // The result is fixed; nothing the port returns is examined.
        return DeleteTagResult.SUCCESS
    }
}
