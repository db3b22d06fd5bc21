/*
 * Declares the inbound work-session operations that callers use. Four reads fetch a single
 * session, its elements, a listing of sessions, and the open sessions that contain a given
 * element. Four commands publish or reject work sessions, remove elements from a session, and
 * verify a session's cohesion. Each method takes exactly one query or command object, so any new
 * input belongs in that DTO rather than in the signature.
 */
package io.oblevik.studio.app.worksession.`in`.port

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
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus

interface WorkSessionPort {

    fun getWorkSession(query: GetWorkSessionQuery): GetWorkSessionResult

    fun getWorkSessionElements(query: GetWorkSessionElementsQuery): GetWorkSessionElementsResult

    fun getWorkSessionListing(query: GetWorkSessionListingQuery): GetWorkSessionListingResult

    /**
     * Publish and reject each take one command object and return one result object, even though
     * the names refer to multiple sessions.
     */
    fun publishMultipleWorkSession(command: PublishMultipleWorkSessionCommand): PublishMultipleWorkSessionResult

    fun rejectMultipleWorkSession(command: RejectMultipleWorkSessionCommand): RejectMultipleWorkSessionResult

    fun removeElementsFromWorkSession(command: RemoveElementsFromWorkSessionCommand): RemoveElementsFromWorkSessionResult

    /**
     * Returns the domain WorkSessionCohesionStatus directly instead of a DTO result, so callers
     * are coupled to that domain type.
     */
    fun verifyWorkSessionCohesion(command: VerifyWorkSessionCohesionCommand): WorkSessionCohesionStatus

    /**
     * The return type is a non-null List, so the case where no session matches can only be
     * expressed as an empty list.
     */
    fun getOpenWorkSessionsContainingElement(query: GetOpenWorkSessionsContainingElementQuery): List<GetOpenWorkSessionsContainingElementResult>
}
