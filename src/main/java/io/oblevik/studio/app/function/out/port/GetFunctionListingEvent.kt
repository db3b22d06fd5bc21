/*
 * Bundles a profile, a Spring Data Pageable and a filter set for one function listing request.
 * from copies every field of GetFunctionListingQuery and its filters one for one, so a new filter
 * has to be added to Filters, to from and to the query together, or its value is silently dropped.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.GetFunctionListingQuery
import java.time.LocalDateTime
import org.springframework.data.domain.Pageable

data class GetFunctionListingEvent(
    val profileCode: String?,
    val pageable: Pageable,
    val filters: Filters,
) {
    /**
     * Filters is a plain class and not a data class, so two instances with equal fields are not
     * equal, and there is no copy or generated toString.
     */
    class Filters(
        val code: String?,
        val tags: Set<String>?,
        val regions: Set<String>?,
        val updateFrom: LocalDateTime?,
        val updateTo: LocalDateTime?,
        val types: Set<String>?,
        val body: String?,
        val onlySessionChanged: Boolean = false,
    ) {
        companion object {
            /**
             * EMPTY uses empty sets rather than null for tags, regions and types, while from
             * passes on whatever the query holds. Code that reads Filters may therefore see either
             * form when no values are given.
             */
            val EMPTY =
                Filters(
                    code = null,
                    tags = emptySet(),
                    regions = emptySet(),
                    updateFrom = null,
                    updateTo = null,
                    types = emptySet(),
                    body = null,
                    onlySessionChanged = false,
                )
        }
    }

    companion object {
        fun from(query: GetFunctionListingQuery) =
            GetFunctionListingEvent(
                profileCode = query.profileCode,
                pageable = query.pageable,
                filters =
                    Filters(
                        code = query.filters.code,
                        tags = query.filters.tags,
                        regions = query.filters.regions,
                        updateFrom = query.filters.updateFrom,
                        updateTo = query.filters.updateTo,
                        types = query.filters.types,
                        body = query.filters.body,
                        onlySessionChanged = query.filters.onlySessionChanged,
                    ),
            )
    }
}
