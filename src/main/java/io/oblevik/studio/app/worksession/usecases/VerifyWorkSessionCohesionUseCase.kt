/*
 * Handles a command to verify the cohesion of one work session. The session id is taken from the
 * command and passed to an access check. The same id is then wrapped in an event, and the status
 * the outbound port returns for that event is passed back unchanged.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.dto.VerifyWorkSessionCohesionCommand
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionEvent
import io.oblevik.studio.app.worksession.out.port.VerifyWorkSessionCohesionPort
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus

class VerifyWorkSessionCohesionUseCase(
    private val verifyWorkSessionCohesionPort: VerifyWorkSessionCohesionPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<VerifyWorkSessionCohesionCommand, WorkSessionCohesionStatus> {

    override fun handle(
        input: VerifyWorkSessionCohesionCommand
    ): WorkSessionCohesionStatus {

        val workSessionId = input.workSessionId

        // The access check runs before the port call. If the check throws, the port is never
        // reached.
        authorizationFacade.checkVerifyWorkSessionCohesionAccess(workSessionId)

        return verifyWorkSessionCohesionPort.handle(
            VerifyWorkSessionCohesionEvent(
                id = workSessionId
            )
        )
    }
}
