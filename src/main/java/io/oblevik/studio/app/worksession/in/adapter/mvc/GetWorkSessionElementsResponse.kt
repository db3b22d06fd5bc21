/*
 * Wraps an elements query result as a response: the total is copied and WorkSessionElement.from
 * converts the whole result into the entry list.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsResult

data class GetWorkSessionElementsResponse(
    val total: Long,
    val entries: List<WorkSessionElement>
) {
    companion object {
        fun from(result: GetWorkSessionElementsResult) =
            GetWorkSessionElementsResponse(result.total, WorkSessionElement.from(result))
    }
}
