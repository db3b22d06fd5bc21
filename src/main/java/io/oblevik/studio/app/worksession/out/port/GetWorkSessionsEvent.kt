/*
 * Pairs listing filters with a Spring Pageable as the input of GetWorkSessionsPort.handle. The
 * nested Filters holds seven nullable criteria and is built from a
 * GetWorkSessionListingQuery.Filters, so callers convert the query filters first and then attach
 * the page request.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingQuery
import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

data class GetWorkSessionsEvent(
        val filters: Filters,
        val pageable: Pageable
) {
    data class Filters(
            val id: Int?,
            val status: Status?,
            val userName: String?,
            val startDateFrom: LocalDateTime?,
            val startDateTo: LocalDateTime?,
            val endDateFrom: LocalDateTime?,
            val endDateTo: LocalDateTime?
    ) {
        companion object {
            /**
             * Copies the fields by position, so the argument order must follow the constructor
             * order; a null field is passed through as null.
             */
            fun fromQueryFilters(filters: GetWorkSessionListingQuery.Filters) = Filters(
                    filters.id,
                    filters.status,
                    filters.userName,
                    filters.startDateFrom,
                    filters.startDateTo,
                    filters.endDateFrom,
                    filters.endDateTo
            )
        }
    }
}
