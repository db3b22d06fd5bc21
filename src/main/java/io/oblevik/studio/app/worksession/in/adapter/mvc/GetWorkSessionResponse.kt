/*
 * Converts a single session result into its response. Id and description come from the result's
 * header, while the other fields are read directly from the result. Unlike the listing entry,
 * elements here is non-null.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.studio.app.worksession.dto.GetWorkSessionResult
import io.oblevik.studio.domain.commons.Status
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetWorkSessionResponse(
    val id: Int,
    val description: String?,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val startDate: LocalDateTime,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val endDate: LocalDateTime?,
    val status: Status,
    val userName: String,
    val elements: Long,
    val remote: Boolean
) {
    companion object {
        /**
         * Named arguments match each field by name rather than by position.
         */
        fun from(result: GetWorkSessionResult) =
            GetWorkSessionResponse(
                id = result.header.id,
                description = result.header.description,
                startDate = result.startDate,
                endDate = result.endDate,
                status = result.status,
                userName = result.userName,
                elements = result.elements,
                remote = result.remote
            )
    }
}
