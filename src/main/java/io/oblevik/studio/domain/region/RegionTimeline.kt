package io.oblevik.studio.domain.region

import java.time.LocalDateTime

/**
 * A schedule entry: version [versionNumber] is in force from [validFrom] to [validTo] (open-ended
 * when null).
 */
data class RegionTimeline(
    val id: Int?,
    val versionId: Int?,
    val versionNumber: String,
    val description: String?,
    val validFrom: LocalDateTime,
    val validTo: LocalDateTime?,
    val editableTo: LocalDateTime,
)
