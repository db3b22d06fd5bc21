/*
 * Builds one page of the work session listing. Callers without access to all sessions see only
 * their own. Each entry can also carry an element count. handle gets the page through
 * getWorkSessions and then calls the count port once per entry unless counting is skipped. It
 * returns the port's total together with the mapped entries. canListAllWorkSessions judges access
 * only by whether checkGetWorkSessionsAccess completes without throwing.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionElementsCountResult
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionsResult
import io.oblevik.studio.domain.worksession.WorkSessionListingElement
import org.springframework.data.domain.Pageable

class GetWorkSessionListingUseCase(
    private val getWorkSessionsPort: GetWorkSessionsPort,
    private val getWorkSessionElementsCountPort: GetWorkSessionElementsCountPort,
    private val securityProvider: SecurityProvider,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetWorkSessionListingQuery, GetWorkSessionListingResult> {

    override fun handle(input: GetWorkSessionListingQuery): GetWorkSessionListingResult {
        val result = getWorkSessions(input)
        val workSessions = result.entries.map {
            // Only an explicit skipCount of true skips counting; null and false both count, and
            // skipping leaves elements null. Counting makes one port call per entry, so a page of
            // 20 sessions costs 20 extra queries.
            toResultEntry(it, if (input.filters.skipCount != true) getWorkSessionElementsCount(it.header.id).count else null)
        }
        // The total comes from the port result, not from the size of this page, so it can be
        // larger than workSessions.size.
        return GetWorkSessionListingResult(result.total, workSessions)
    }

    private fun getWorkSessions(input: GetWorkSessionListingQuery): GetWorkSessionsResult {
        // With full access the caller's filters pass through unchanged, including any userName.
        return if (canListAllWorkSessions())
            getWorkSessions(input.filters, input.pageable)
        else {
            val loggedUserName = getLoggedUserName()
            // A restricted caller who asks for another user's sessions gets EMPTY without the port
            // being called. Otherwise the userName filter is forced to the login. For example,
            // login "u1" with filter "u2" gives EMPTY, while filter null or "u1" is rewritten to
            // "u1".
            if (requestedUserNameOtherThanLogged(input, loggedUserName))
                return GetWorkSessionsResult.EMPTY
            else
                getWorkSessions(input.filters.copy(userName = loggedUserName), input.pageable)
        }

    }

    /**
     * Only a non-null requested name that differs from the login counts as another user. When the
     * login is null, any non-null requested name matches this rule.
     */
    private fun requestedUserNameOtherThanLogged(input: GetWorkSessionListingQuery, loggedUserName: String?) =
        input.filters.userName != null && input.filters.userName != loggedUserName

    // True when the user may list all work sessions; otherwise the listing is limited to the user's own sessions.
    private fun canListAllWorkSessions() =
        runCatching { authorizationFacade.checkGetWorkSessionsAccess() }.isSuccess

    private fun getLoggedUserName() = securityProvider.currentUserLogin

    private fun getWorkSessions(
        filters: GetWorkSessionListingQuery.Filters,
        pageable: Pageable
    ): GetWorkSessionsResult {
        // The query filters are converted to the port's own filter type, and paging is passed
        // through unchanged.
        val event = GetWorkSessionsEvent(GetWorkSessionsEvent.Filters.fromQueryFilters(filters), pageable)
        return getWorkSessionsPort.handle(event)
    }

    private fun getWorkSessionElementsCount(workSessionId: Int): GetWorkSessionElementsCountResult {
        val event = GetWorkSessionElementsCountEvent(workSessionId)
        return getWorkSessionElementsCountPort.handle(event)
    }

    private fun toResultEntry(
        element: WorkSessionListingElement,
        elementsCount: Long?
    ): GetWorkSessionListingResult.WorkSessionListingEntry {
        return GetWorkSessionListingResult.WorkSessionListingEntry(
            id = element.header.id,
            description = element.header.description,
            startDate = element.startDate,
            endDate = element.endDate,
            status = element.status,
            userName = element.userName,
            remote = element.remote,
            elements = elementsCount
        )
    }

}
