/*
 * Carries a user's login history as a list of dated status events.
 */
package io.oblevik.studio.app.user.dto

import java.time.LocalDateTime

data class GetUserLoginHistoryResult(
    val history: List<UserHistoryEvent>
) {

    data class UserHistoryEvent(
        val date: LocalDateTime,
        val status: String
    )
}
