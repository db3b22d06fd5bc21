/*
 * Describes one page of the table listing as an optional profile, a Spring Pageable and a Filters
 * set. Of its two factories, one maps every filter field from a listing query. The other builds an
 * event for extraction that requests PAGE_REQUEST_MAX with each filter at its default value.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.decisiontables.dto.ExtractDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableListQuery
import org.springframework.data.domain.Pageable
import java.time.LocalDateTime

class GetDecisionTableListEvent(
    val profileCode: String?,
    val pageable: Pageable,
    val filters: Filters,
) {
    /**
     * tags, regions and types default to empty sets but are nullable, so null and empty both occur.
     */
    class Filters(
        val code: String? = null,
        val tags: Set<String>? = emptySet(),
        val regions: Set<String>? = emptySet(),
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
        val onlySessionChanged: Boolean = false,
        val types: Set<String>? = emptySet(),
    ) {
        companion object {
            /**
             * Shared instance with every field at its default: null code and dates, empty tag,
             * region and type sets, and onlySessionChanged false.
             */
            val EMPTY = Filters()
        }
    }

    companion object {
        /**
         * Copies each filter field one to one, so a null set from the query stays null rather than
         * becoming empty.
         */
        fun from(query: GetDecisionTableListQuery) = GetDecisionTableListEvent(
            profileCode = query.profileCode,
            pageable = query.pageable,
            filters = Filters(
                code = query.filters.code,
                tags = query.filters.tags,
                regions = query.filters.regions,
                updateFrom = query.filters.updateFrom,
                updateTo = query.filters.updateTo,
                onlySessionChanged = query.filters.onlySessionChanged,
                types = query.filters.types,
            ),
        )

        /**
         * Uses only the command's profile code; the page comes from PAGE_REQUEST_MAX and the
         * filters are a fresh default Filters.
         */
        fun from(query: ExtractDecisionTableCommand): GetDecisionTableListEvent = GetDecisionTableListEvent(
            profileCode = query.profileCode,
            pageable = PAGE_REQUEST_MAX,
            filters = Filters(),
        )
    }
}
