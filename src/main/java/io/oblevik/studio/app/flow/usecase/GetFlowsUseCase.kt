/*
 * Returns flows matching a query together with a total count for the query's filters. The
 * profile's access is checked first, before any port is called. The query then goes to
 * GetFlowsPort as an event, and a separate count runs through CountFlowsPort.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.GetFlowsQuery
import io.oblevik.studio.app.flow.dto.GetFlowsResult
import io.oblevik.studio.app.flow.out.port.CountFlowsEvent
import io.oblevik.studio.app.flow.out.port.CountFlowsPort
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetFlowsUseCase(
        private val getFlowsPort: GetFlowsPort,
        private val countFlowsPort: CountFlowsPort,
        private val authorizationFacade: AuthorizationFacade
) : UseCase<GetFlowsQuery, GetFlowsResult> {

    override fun handle(input: GetFlowsQuery): GetFlowsResult {
        authorizationFacade.checkGetFlowsAccess(input.profileCode)

        val event = input.toEvent()

        val result = getFlowsPort.handle(event)

        return GetFlowsResult(result, getTotal(input))
    }

    /**
     * The count sees only the converted filters and the profile code, so the total does not depend
     * on any other part of the query that is sent to getFlowsPort.
     */
    private fun getTotal(input: GetFlowsQuery): Int {
        return countFlowsPort.handle(CountFlowsEvent(input.filters.toCountFilters(), input.profileCode))
    }
}
