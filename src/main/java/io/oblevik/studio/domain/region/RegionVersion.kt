package io.oblevik.studio.domain.region

import java.time.LocalDateTime

/**
 * [statistics] is filled only when a single region is read.
 */
data class RegionVersion(
    val id: Int?,
    val number: String,
    val description: String?,
    val createdDate: LocalDateTime,
    val createdBy: String,
    val systemActive: Boolean,
    val editable: Boolean,
    val statistics: Statistic?,
)
