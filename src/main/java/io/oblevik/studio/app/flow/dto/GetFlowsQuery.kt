/*
 * Carries a paged, filtered request for a list of flows and turns it into outbound port events.
 * toEvent copies the profile code, pageable and each filter field one to one into GetFlowsEvent.
 * Filters.toCountFilters builds CountFlowsEvent filters from the same fields, so a listing and its
 * count can use the same criteria.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.flow.out.port.CountFlowsEvent
import io.oblevik.studio.app.flow.out.port.GetFlowsEvent
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

class GetFlowsQuery(
    val profileCode: String?,
    val pageable: Pageable,
    val filters: Filters
) {
    fun toEvent(): GetFlowsEvent {
        return GetFlowsEvent(
            profileCode,
            pageable,
            GetFlowsEvent.Filters(
                filters.code,
                filters.tags,
                filters.regions,
                filters.updateFrom,
                filters.updateTo,
                filters.onlySessionChanged,
            )
        )
    }

    class Filters(
        val code: String?,
        val tags: Set<String>?,
        val regions: Set<String>?,
        val updateFrom: LocalDateTime?,
        val updateTo: LocalDateTime?,
        val onlySessionChanged: Boolean = false
    ) {
        fun toCountFilters(): CountFlowsEvent.Filters {
            // Arguments are passed by position, so they must stay in the parameter order of
            // CountFlowsEvent.Filters.
            return CountFlowsEvent.Filters(code, tags, regions, updateFrom, updateTo, onlySessionChanged)
        }

        companion object {
            /**
             * EMPTY leaves every field unset except tags and regions, which are empty sets rather
             * than null.
             */
            val EMPTY: Filters = Filters(null, emptySet(), emptySet(), null, null, false)
        }
    }
}
