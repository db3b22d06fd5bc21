/*
 * Serves the work-sessions REST endpoints. Each handler logs the incoming request, then wraps
 * path, query, body and locale values into a query or command. It passes that to the single
 * WorkSessionFacade and maps the facade's result into a response type through that type's from
 * function. Apart from the facade and a shared logger, the controller keeps no fields. The read
 * endpoints use GET and accept filter objects and paging. Batch publish and reject, element
 * removal, the cohesion check and the concurrent-modification check use POST.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger.logRequest
import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionQuery
import io.oblevik.studio.app.worksession.dto.VerifyWorkSessionCohesionCommand
import io.oblevik.studio.app.worksession.usecases.WorkSessionFacade

import java.util.Locale

import org.springdoc.core.annotations.ParameterObject
import org.springframework.data.domain.Pageable
import org.springframework.data.web.PageableDefault
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("work-sessions")
class WorkSessionController(
    private val workSessionFacade: WorkSessionFacade
) : WorkSessionRestApi {

    private companion object {
        private val logger = KotlinLogging.logger { }
    }


    @GetMapping(value = ["{workSessionId}"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getWorkSessionById(@PathVariable("workSessionId") workSessionId: Int): GetWorkSessionResponse {
        // Logging happens before the facade call, so a request is recorded even when the lookup
        // then fails.
        logRequest(logger, "workSessionId=$workSessionId")

        val query = GetWorkSessionQuery(workSessionId)
        val workSession = workSessionFacade.getWorkSession(query)

        return GetWorkSessionResponse.from(workSession)
    }

    @GetMapping(value = ["{workSessionId}/elements"], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getWorkSessionElements(
        @PathVariable workSessionId: Int,
        @ParameterObject filters: GetWorkSessionElementsRequestFilters,
        @PageableDefault(
            value = Int.MAX_VALUE, size = Int.MAX_VALUE, page = 0
        ) @ParameterObject pageable: Pageable
    ): GetWorkSessionElementsResponse {
        logRequest(logger, "workSessionId=$workSessionId filters=$filters pageable=$pageable")

        // Request filters are converted to the query's filter type before they reach the facade.
        val query = GetWorkSessionElementsQuery(workSessionId, filters.toQueryFilters(), pageable)
        val workSessionElements = workSessionFacade.getWorkSessionElements(query)

        return GetWorkSessionElementsResponse.from(workSessionElements)
    }


    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getWorkSessionListing(
        @ParameterObject filters: GetWorkSessionsRequestFilters,
        @PageableDefault(
            value = Int.MAX_VALUE, size = Int.MAX_VALUE, page = 0
        ) @ParameterObject pageable: Pageable
    ): GetWorkSessionListingResponse {
        logRequest(logger, "filters=$filters pageable=$pageable")

        val query = GetWorkSessionListingQuery(filters.toQueryFilters(), pageable)
        val workSessionListing = workSessionFacade.getWorkSessionListing(query)

        return GetWorkSessionListingResponse.from(workSessionListing)
    }


    @PostMapping(
        value = ["publish"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun publishMultipleWorkSessions(
        @RequestBody request: PublishMultipleWorkSessionRequest,
        locale: Locale
    ): List<PublishMultipleWorkSessionResponse> {
        logRequest(logger, request)

        val command = request.toCommand(locale)
        val result = workSessionFacade.publishMultipleWorkSession(command)

        return PublishMultipleWorkSessionResponse.from(result)
    }


    @PostMapping(
        value = ["reject"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * Mirrors the publish endpoint: the request locale goes into the reject command, and the batch
     * result becomes one response per session through RejectMultipleWorkSessionResponse.from.
     */
    override fun rejectMultipleWorkSessions(
        @RequestBody request: RejectMultipleWorkSessionRequest,
        locale: Locale
    ): List<RejectMultipleWorkSessionResponse> {
        logRequest(logger, request)

        val command = request.toCommand(locale)
        val result = workSessionFacade.rejectMultipleWorkSession(command)

        return RejectMultipleWorkSessionResponse.from(result)
    }


    @PostMapping(
        value = ["{workSessionId}/elements/delete"],
        consumes = [MediaType.APPLICATION_JSON_VALUE],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun removeElementsFromWorkSession(
        @PathVariable workSessionId: Int,
        @RequestBody request: RemoveElementsFromWorkSessionRequest,
        @RequestParam(required = false) profileCode: String?
    ): RemoveElementsFromWorkSessionResponse {
        // Only the body is logged here; the path id and profileCode are not part of the log line.
        logRequest(logger, request)

        val command = request.toCommand(workSessionId, profileCode)
        val result = workSessionFacade.removeElementsFromWorkSession(command)

        return RemoveElementsFromWorkSessionResponse.from(result)
    }


    @PostMapping(
        value = ["{workSessionId}/verify-cohesion"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    /**
     * Takes no body; the session id alone forms the command, and the facade's returned status is
     * mapped into the response.
     */
    override fun verifyWorkSessionCohesion(@PathVariable workSessionId: Int): VerifyWorkSessionCohesionResponse {
        logRequest(logger, "workSessionId=$workSessionId")

        val command = VerifyWorkSessionCohesionCommand(workSessionId)
        val status = workSessionFacade.verifyWorkSessionCohesion(command)

        return VerifyWorkSessionCohesionResponse.from(status)
    }

    @PostMapping(
        value = ["concurrent-modification"],
        produces = [MediaType.APPLICATION_JSON_VALUE]
    )
    override fun hasConcurrentModification(
        @RequestBody request: HasConcurrentModificationRequest,
        @RequestParam(required = false) profileCode: String?
    ): HasConcurrentModificationResponse {
        logRequest(logger, request)

        // The element is identified by name and type from the body plus the optional profileCode;
        // the facade returns the open sessions containing it, and the response is built from that
        // result.
        val query = GetOpenWorkSessionsContainingElementQuery(request.name, request.type, profileCode)
        val openWorkSessionsContainingElement = workSessionFacade.getOpenWorkSessionsContainingElement(query)

        return HasConcurrentModificationResponse.from(openWorkSessionsContainingElement)
    }
}
