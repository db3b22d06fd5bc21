/*
 * Request for one page of a work session's elements, narrowed by optional filters on element type
 * and code, with the page chosen through Spring Data's Pageable.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsQuery
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.worksession.vo.WorkSessionId
import org.springframework.data.domain.Pageable

data class GetWorkSessionElementsEvent(
    val sessionId: WorkSessionId,
    val filters: Filters,
    val pageable: Pageable
) {

    data class Filters(
        val type: ElementType?,
        val code: String?
    ) {

        companion object {

            /**
             * Copies type and code from the query filters one field at a time; a null value passes
             * through unchanged and means no filter.
             */
            fun fromQueryFilters(filters: GetWorkSessionElementsQuery.Filters): Filters = Filters(
                type = filters.type,
                code = filters.code
            )
        }
    }
}
