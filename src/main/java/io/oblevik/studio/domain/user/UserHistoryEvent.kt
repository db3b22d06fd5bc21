package io.oblevik.studio.domain.user

import java.time.LocalDateTime

/**
 * One login attempt; status is the name of the login event type.
 */
data class UserHistoryEvent(
    val date: LocalDateTime,
    val status: String,
)
