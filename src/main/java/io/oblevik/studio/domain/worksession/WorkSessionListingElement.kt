package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.Status
import java.time.LocalDateTime

/**
 * A work session as listed, without its element count.
 */
data class WorkSessionListingElement(
    val header: WorkSessionHeader,
    val startDate: LocalDateTime,
    val endDate: LocalDateTime?,
    val status: Status,
    val userName: String,
    val remote: Boolean
)
