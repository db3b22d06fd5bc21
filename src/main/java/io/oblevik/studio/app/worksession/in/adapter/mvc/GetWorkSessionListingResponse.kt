/*
 * Turns a session listing result into a response holding the total and one listing element per
 * session. The response's companion copies the total and hands the full result to the nested
 * element's companion, which maps each session field by field and keeps the result's order.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingResult
import io.oblevik.studio.domain.commons.Status
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetWorkSessionListingResponse(
    val total: Long,
    val entries: List<WorkSessionListingElement>
) {
    companion object {
        fun from(result: GetWorkSessionListingResult) =
            GetWorkSessionListingResponse(result.total, WorkSessionListingElement.from(result))
    }

    /**
     * Per-session entry: the API schema documents both dates as strings, and endDate and elements
     * may be null.
     */
    data class WorkSessionListingElement(
        val id: Int,
        val description: String?,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val startDate: LocalDateTime,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val endDate: LocalDateTime?,
        val status: Status,
        val userName: String,
        val elements: Long?,
        val remote: Boolean
    ) {
        companion object {
            /**
             * with(element) lets each named argument read the session's property of the same name.
             */
            fun from(result: GetWorkSessionListingResult) =
                result.sessions.map { element ->
                    with(element) {
                        WorkSessionListingElement(
                            id = id,
                            description = description,
                            startDate = startDate,
                            endDate = endDate,
                            status = status,
                            userName = userName,
                            elements = elements,
                            remote = remote
                        )
                    }
                }
        }
    }
}
