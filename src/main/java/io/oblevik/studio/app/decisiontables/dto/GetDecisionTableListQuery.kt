/*
 * Bundles an optional profile code, paging settings and filters for listing decision tables.
 */
package io.oblevik.studio.app.decisiontables.dto

import org.springframework.data.domain.Pageable
import java.time.LocalDateTime

class GetDecisionTableListQuery(
    val profileCode: String?,
    val pageable: Pageable,
    val filters: Filters
) {
    class Filters(
        val code: String?,
        val tags: Set<String>?,
        val regions: Set<String>?,
        val updateFrom: LocalDateTime?,
        val updateTo: LocalDateTime?,
        val onlySessionChanged: Boolean = false,
        val types: Set<String>? = emptySet(),
    ) {
        companion object {
            /**
             * Leaves code and update bounds null and the tag and region sets empty; the defaults
             * set onlySessionChanged to false and types to empty.
             */
            val EMPTY = Filters(
                code = null,
                tags = emptySet(),
                regions = emptySet(),
                updateFrom = null,
                updateTo = null
            )
        }
    }
}
