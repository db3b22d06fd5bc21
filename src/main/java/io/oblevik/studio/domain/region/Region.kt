/*
 * A region with its creation details, its versions and the timelines that schedule them.
 */
package io.oblevik.studio.domain.region

import java.time.LocalDateTime

data class Region(
    val id: Int?,
    val code: String,
    val description: String?,
    val createdDate: LocalDateTime,
    val createdBy: String,
    val versions: Set<RegionVersion>,
    val timelines: Set<RegionTimeline>,
)
