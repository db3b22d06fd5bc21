package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableListQuery
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesEvent
import io.oblevik.studio.app.decisiontables.out.port.CountDecisionTablesPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.domain.decisiontables.GetDecisionTablesResult

class GetDecisionTableListUseCase(
    private val getDecisionTableListPort: GetDecisionTableListPort,
    private val countDecisionTablesPort: CountDecisionTablesPort,
) : UseCase<GetDecisionTableListQuery, GetDecisionTablesResult> {

    override fun handle(input: GetDecisionTableListQuery): GetDecisionTablesResult {
        val tables = GetDecisionTableListEvent
            .from(input)
            .run { getDecisionTableListPort.handle(this) }
        // values and total come from two separate port calls. total is built only from the filters
        // and profile, so it need not equal values.size.
        return GetDecisionTablesResult(
            values = tables,
            total = getTotal(input)
        )
    }

    private fun getTotal(input: GetDecisionTableListQuery): Int = CountDecisionTablesEvent(
        filters = input.filters.toCountFilters(),
        profile = input.profileCode
    ).let { countDecisionTablesPort.handle(it) }

    /**
     * The field names differ between the two filter types: regions becomes region, and
     * onlySessionChanged becomes isSessionChanged. Keep this in step with the list filters, or
     * total counts a different set.
     */
    private fun GetDecisionTableListQuery.Filters.toCountFilters() = CountDecisionTablesEvent.Filters(
        code = code,
        tags = tags,
        region = regions,
        updateFrom = updateFrom,
        updateTo = updateTo,
        isSessionChanged = onlySessionChanged
    )
}
