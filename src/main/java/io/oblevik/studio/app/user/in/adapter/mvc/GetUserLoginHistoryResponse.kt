/*
 * Builds the login-history response from a service result, copying each event's date and status in
 * list order; an empty history gives an empty list.
 */
package io.oblevik.studio.app.user.`in`.adapter.mvc

import io.oblevik.studio.app.user.dto.GetUserLoginHistoryResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetUserLoginHistoryResponse(
    val history: List<UserHistoryEventResponse>,
) {
    /**
     * One history event; the API schema describes its date as a string.
     */
    data class UserHistoryEventResponse(
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val date: LocalDateTime,
        val status: String,
    )

    companion object {
        fun from(result: GetUserLoginHistoryResult) = GetUserLoginHistoryResponse(
            history = result.history.map { UserHistoryEventResponse(it.date, it.status) }
        )
    }
}
