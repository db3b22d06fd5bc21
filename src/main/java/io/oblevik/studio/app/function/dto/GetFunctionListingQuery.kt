/*
 * Bundles a nullable profile code, Spring Data paging and nested filter criteria into a listing
 * query, with EMPTY as the default filter.
 */
package io.oblevik.studio.app.function.dto

import org.springframework.data.domain.Pageable
import java.time.LocalDateTime

class GetFunctionListingQuery(
    val profileCode: String?,
    val pageable: Pageable,
    val filters: Filters
) {

    /**
     * Sets may be null, so null and empty sets are distinct states.
     */
    class Filters(
        val code: String?,
        val tags: Set<String>?,
        val regions: Set<String>?,
        val updateFrom: LocalDateTime?,
        val updateTo: LocalDateTime?,
        val types: Set<String>?,
        val body: String?,
        val onlySessionChanged: Boolean = false
    ) {

        companion object {
            /**
             * EMPTY uses empty sets rather than null for tags, regions and types, and
             * onlySessionChanged keeps its false default.
             */
            val EMPTY: Filters = Filters(
                code = null,
                tags = setOf(),
                regions = setOf(),
                updateFrom = null,
                updateTo = null,
                types = setOf(),
                body = null
            )
        }

    }

}
