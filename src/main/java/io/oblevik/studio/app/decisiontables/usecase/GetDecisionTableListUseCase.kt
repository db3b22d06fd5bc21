package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableListQuery
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.decisiontables.GetDecisionTablesResult

class GetDecisionTableListUseCase(
    private val getDecisionTableListPort: GetDecisionTableListPort,
    private val countDecisionTablesPort: CountDecisionTablesPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetDecisionTableListQuery, GetDecisionTablesResult> {

    override fun handle(input: GetDecisionTableListQuery): GetDecisionTablesResult {
        authorizationFacade.checkGetDecisionTablesAccess(input.profileCode)
        val tables = GetDecisionTableListEvent
            .from(input)
            .run { getDecisionTableListPort.handle(this) }
        // entries and total come from two separate port calls. total is built only from the filters
        // and profile, so it need not equal entries.size.
        return GetDecisionTablesResult(
            entries = tables,
            total = getTotal(input)
        )
    }

    private fun getTotal(input: GetDecisionTableListQuery): Int = CountDecisionTablesEvent(
        filters = input.filters.toCountFilters(),
        profileCode = input.profileCode
    ).let { countDecisionTablesPort.handle(it) }

    /**
     * Copies the list filters field by field. Keep this in step with the list filters, or total
     * counts a different set.
     */
    private fun GetDecisionTableListQuery.Filters.toCountFilters() = CountDecisionTablesEvent.Filters(
        code = code,
        tags = tags,
        regions = regions,
        updateFrom = updateFrom,
        updateTo = updateTo,
        onlySessionChanged = onlySessionChanged,
        types = types,
    )
}
