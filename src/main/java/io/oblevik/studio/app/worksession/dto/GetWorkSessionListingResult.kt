/*
 * Holds one page of work-session listing rows, with a total count kept apart from the size of the
 * returned list.
 */
package io.oblevik.studio.app.worksession.dto

import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime

data class GetWorkSessionListingResult (
        val total: Long,
        val sessions: List<WorkSessionListingEntry>) {
    /**
     * Here elements is nullable, unlike in the single-session result.
     */
    data class WorkSessionListingEntry (
        val id: Int,
        val description: String?,
        val startDate: LocalDateTime,
        val endDate: LocalDateTime?,
        val status: Status,
        val userName: String,
        val remote: Boolean,
        val elements: Long?)
}
