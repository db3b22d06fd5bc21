/*
 * Pairs a Long total with one list of WorkSessionListingElement entries.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSessionListingElement

data class GetWorkSessionsResult(
        val total: Long,
        val entries: List<WorkSessionListingElement>
) {
    companion object {
        /**
         * One shared result with a zero total and an empty list.
         */
        val EMPTY = GetWorkSessionsResult(0, listOf())
    }
}
