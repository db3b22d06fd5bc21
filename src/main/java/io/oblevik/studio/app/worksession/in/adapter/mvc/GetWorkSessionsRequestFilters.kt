/*
 * Binds the optional query parameters of a work-session listing request and turns them into
 * GetWorkSessionListingQuery.Filters for the application layer. Each parameter may be absent and
 * then stays null, so callers should treat null as "no constraint" and not as a value to match.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingQuery
import io.oblevik.studio.domain.commons.Status

import java.time.LocalDateTime

import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam

/**
 * The four date bounds take ISO date-time text, and userName carries the NullOrNotBlank
 * constraint. Status here is the commons Status, not the publish action Status used in the publish
 * responses.
 */
data class GetWorkSessionsRequestFilters(
    @param:RequestParam(required = false)
    val id: Int?,

    @param:RequestParam(required = false)
    val status: Status?,

    @field:NullOrNotBlank
    @param:RequestParam(required = false)
    val userName: String?,

    @param:[RequestParam(required = false) DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)]
    val startDateFrom: LocalDateTime?,

    @param:[RequestParam(required = false) DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)]
    val startDateTo: LocalDateTime?,

    @param:[RequestParam(required = false) DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)]
    val endDateFrom: LocalDateTime?,

    @param:[RequestParam(required = false) DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)]
    val endDateTo: LocalDateTime?,

    @param:RequestParam(required = false)
    val skipCount: Boolean?,
) {
    /**
     * Copies every field one to one by name, so nulls pass through unchanged and skipCount stays
     * null when the client did not send it.
     */
    fun toQueryFilters() = GetWorkSessionListingQuery.Filters(
        id = id,
        status = status,
        userName = userName,
        startDateFrom = startDateFrom,
        startDateTo = startDateTo,
        endDateFrom = endDateFrom,
        endDateTo = endDateTo,
        skipCount = skipCount,
    )
}
