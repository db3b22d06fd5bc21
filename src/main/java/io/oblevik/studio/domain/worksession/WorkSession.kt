package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime

/**
 * userName is the owner's login; elements is the number of elements in the session.
 */
data class WorkSession(
    val header: WorkSessionHeader,
    val startDate: LocalDateTime,
    val endDate: LocalDateTime?,
    val status: Status,
    val userName: String,
    val elements: Long,
    val remote: Boolean
)
