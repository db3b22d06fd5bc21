/*
 * One page of session elements plus the overall total; EMPTY has a total of 0 and no entries.
 */
package io.oblevik.studio.app.worksession.out.port

import io.oblevik.studio.domain.worksession.WorkSessionElement

data class GetWorkSessionElementsResult(val total: Long, val entries: List<WorkSessionElement>) {

    companion object {

        val EMPTY = GetWorkSessionElementsResult(total = 0, entries = emptyList())
    }
}
