/*
 * Returns one page of the elements recorded in a work session, after checking that the caller may
 * view that session. handle loads the session to learn its owner's user name and passes that name
 * to the authorization facade. It then builds a port event from the session id, the converted
 * query filters and the pageable. The port's total is passed through unchanged, and each entry is
 * mapped to a DTO whose element type comes from the entry's concrete subclass.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.worksession.DecisionTable
import io.oblevik.studio.domain.worksession.Domain
import io.oblevik.studio.domain.worksession.StudioFlow
import io.oblevik.studio.domain.worksession.StudioFunction
import io.oblevik.studio.domain.worksession.WorkSession
import io.oblevik.studio.domain.worksession.WorkSessionElement
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

class GetWorkSessionElementsUseCase(
    private val getWorkSessionElementsPort: GetWorkSessionElementsPort,
    private val getWorkSessionPort: GetWorkSessionPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetWorkSessionElementsQuery, GetWorkSessionElementsResult> {
    override fun handle(input: GetWorkSessionElementsQuery): GetWorkSessionElementsResult {
        // The session lookup and the access check run before the elements query, so no elements
        // are fetched until the check has completed.
        checkUserRights(input.workSessionId)
        val event = createEvent(input)
        // Only the entries are converted to DTOs; total is copied from the port result as it is.
        return getWorkSessionElementsPort.handle(event).run {
            GetWorkSessionElementsResult(total, entries.map { it.toDto() })
        }
    }

    private fun checkUserRights(workSessionId: Int): WorkSession {
        val workSession = getWorkSessionPort.handle(GetWorkSessionEvent(WorkSessionId(workSessionId)))
        authorizationFacade.checkGetWorkSessionElementsAccess(workSession.userName)
        return workSession
    }

    private fun createEvent(input: GetWorkSessionElementsQuery): GetWorkSessionElementsEvent {
        return GetWorkSessionElementsEvent(
            WorkSessionId(input.workSessionId), GetWorkSessionElementsEvent.Filters.fromQueryFilters(input.filters), input.pageable
        )
    }

    /**
     * The DTO class has the same simple name as the imported domain WorkSessionElement, so it is
     * written out with its full package name.
     */
    private fun WorkSessionElement.toDto(): io.oblevik.studio.app.worksession.dto.WorkSessionElement =
        io.oblevik.studio.app.worksession.dto.WorkSessionElement(
            id,
            code,
            operation,
            createDate,
            operationDate,
            getElementType(this),
            regionVersion,
            groupId,
            profileCode
        )

    /**
     * Without an else branch, the compiler accepts this when only if these four branches cover
     * every subtype of the sealed WorkSessionElement, so adding a new subtype requires a new
     * branch here.
     */
    private fun getElementType(element: WorkSessionElement): ElementType = when (element) {
        is DecisionTable -> ElementType.DECISION_TABLE
        is Domain -> ElementType.DOMAIN
        is StudioFunction -> ElementType.FUNCTION
        is StudioFlow -> ElementType.FLOW
    }
}
