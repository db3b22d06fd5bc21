/*
 * Carries a request for a paged list of work sessions: optional filters plus the Spring Pageable
 * that selects page, size and sort.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

data class GetWorkSessionListingQuery(
        val filters: Filters,
        val pageable: Pageable,) {
    /**
     * Every filter field is nullable, so a caller may leave any of them unset.
     */
    data class Filters (
            val id: Int?,
            val status: Status?,
            val userName: String?,
            val startDateFrom: LocalDateTime?,
            val startDateTo: LocalDateTime?,
            val endDateFrom: LocalDateTime?,
            val endDateTo: LocalDateTime?,
            val skipCount: Boolean?)
}
