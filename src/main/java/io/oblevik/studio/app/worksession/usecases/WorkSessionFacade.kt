/*
 * Declares the application-side contract for work-session operations, covering reads, bulk status
 * changes, element removal and cohesion checks. Every member re-declares a WorkSessionPort
 * operation with the same signature and adds nothing new. Code that depends on this interface
 * therefore sees exactly the inbound port's operations under the facade's name.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementQuery
import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementResult
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsResult
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingResult
import io.oblevik.studio.app.worksession.dto.GetWorkSessionQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionResult
import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionResult
import io.oblevik.studio.app.worksession.dto.VerifyWorkSessionCohesionCommand
import io.oblevik.studio.app.worksession.`in`.port.WorkSessionPort
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus

/**
 * Implementing this interface also implements WorkSessionPort, so one object can be handed to code
 * that expects either type.
 */
interface WorkSessionFacade: WorkSessionPort {
    override fun getWorkSession(query: GetWorkSessionQuery): GetWorkSessionResult

    override fun getWorkSessionElements(query: GetWorkSessionElementsQuery): GetWorkSessionElementsResult

    override fun getWorkSessionListing(query: GetWorkSessionListingQuery): GetWorkSessionListingResult

    /**
     * One command covers several sessions, and the caller gets back one result object for the
     * whole command rather than one per session.
     */
    override fun publishMultipleWorkSession(command: PublishMultipleWorkSessionCommand): PublishMultipleWorkSessionResult

    /**
     * This mirrors the bulk publish operation: a single command naming several sessions, answered
     * by one result object.
     */
    override fun rejectMultipleWorkSession(command: RejectMultipleWorkSessionCommand): RejectMultipleWorkSessionResult

    override fun removeElementsFromWorkSession(command: RemoveElementsFromWorkSessionCommand): RemoveElementsFromWorkSessionResult

    /**
     * This is the only operation that returns a domain type directly; every other one returns dto
     * types. It is the same status type that VerifyWorkSessionCohesionUseCase produces.
     */
    override fun verifyWorkSessionCohesion(command: VerifyWorkSessionCohesionCommand): WorkSessionCohesionStatus

    /**
     * This is the only operation that returns a List, giving one result entry per match instead of
     * a single wrapping result object.
     */
    override fun getOpenWorkSessionsContainingElement(query: GetOpenWorkSessionsContainingElementQuery): List<GetOpenWorkSessionsContainingElementResult>
}
