/*
 * Asks for one page of a work session's elements, with optional type and code filters.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.domain.commons.ElementType
import org.springframework.data.domain.Pageable

class GetWorkSessionElementsQuery(
    val workSessionId: Int,
    val filters: Filters,
    val pageable: Pageable
) {
    data class Filters(
        val type: ElementType?,
        val code: String?
    )
}
