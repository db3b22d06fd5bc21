/*
 * Loads one work session through the port and checks the caller's access against the session's
 * owner. It then copies the session's fields into the result. The steps run in a fixed order
 * because the rights check needs the loaded session's userName. If the check throws, no result is
 * built.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.dto.GetWorkSessionQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionPort
import io.oblevik.studio.domain.worksession.WorkSession

class GetWorkSessionUseCase(
    private val getWorkSessionPort: GetWorkSessionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetWorkSessionQuery, GetWorkSessionResult> {

    override fun handle(input: GetWorkSessionQuery): GetWorkSessionResult {
        return getWorkSessionPort.handle(input.toEvent())
            .checkUserRights()
            .toResult()
    }

    private fun WorkSession.checkUserRights(): WorkSession {
        // Access is decided per session owner, so the same caller may read some sessions and be
        // refused others.
        authorizationFacade.checkGetWorkSessionAccess(userName)
        return this
    }

    /**
     * header is copied as a whole rather than split into id and description as the listing does.
     */
    private fun WorkSession.toResult(): GetWorkSessionResult {
        return GetWorkSessionResult(
            header = this.header,
            startDate = this.startDate,
            endDate = this.endDate,
            status = this.status,
            userName = this.userName,
            elements = this.elements,
            remote = this.remote
        )
    }

}
