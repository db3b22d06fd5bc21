/*
 * Answers a function listing query with both the matching entries and a total count. After an
 * access check on the profile, it asks GetFunctionListingPort for the entries and
 * CountFunctionsPort for the total. The query's filters are mapped onto the count event's filters
 * so that both ports see the same criteria.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.GetFunctionListingQuery
import io.oblevik.studio.app.function.dto.GetFunctionListingResult
import io.oblevik.studio.app.function.out.port.CountFunctionsEvent
import io.oblevik.studio.app.function.out.port.CountFunctionsPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingEvent
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetFunctionListingUseCase(
    private val getFunctionListingPort: GetFunctionListingPort,
    private val countFunctionsPort: CountFunctionsPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetFunctionListingQuery, GetFunctionListingResult> {

    override fun handle(input: GetFunctionListingQuery) = run {
        authorizationFacade.checkGetFunctionsAccess(profileCode = input.profileCode)
        // Entries and total come from two separate port calls, so they are not read together in
        // one step.
        GetFunctionListingResult(
            entries = getFunctionListingPort.handle(event = GetFunctionListingEvent.from(query = input)),
            total = getTotal(input = input),
        )
    }

    private fun getTotal(input: GetFunctionListingQuery) = run {
        countFunctionsPort.handle(event = CountFunctionsEvent(
            filters = input.filters.toCountFilters(),
            profileCode = input.profileCode,
        ))
    }

    /**
     * Copies each filter field one to one. A filter added to the listing query must also be added
     * here, or the total will ignore it.
     */
    private fun GetFunctionListingQuery.Filters.toCountFilters() = run {
        CountFunctionsEvent.Filters(
            code = code,
            tags = tags,
            regions = regions,
            updateFrom = updateFrom,
            updateTo = updateTo,
            types = types,
            body = body,
            onlySessionChanged = onlySessionChanged,
        )
    }
}
