/*
 * Flattens a domain Region into a read-only result shape and derives two flags the domain does not
 * store. The companion's from copies the region fields and sends each version and timeline through
 * an overloaded map. Callers therefore supply the user's chosen version number and the current
 * time only once. Both collections are rebuilt as sets, so data-class equality merges any mapped
 * entries whose fields all match.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.common.util.date.LocalDateTimeRange
import io.oblevik.studio.domain.region.Region
import io.oblevik.studio.domain.region.Statistic
import java.time.LocalDateTime

/**
 * A point-in-time snapshot: userActive and active depend on the arguments given to from, so the
 * same region yields different results for another version number or clock.
 */
data class GetRegionResult(
    val id: Int?,
    val regionCode: String,
    val description: String?,
    val createdDate: LocalDateTime,
    val createdBy: String,
    val versions: Set<RegionVersion>,
    val timelines: Set<RegionTimeline>
) {
    /**
     * Per-version view in which userActive is computed and the other fields are copied from the
     * domain version.
     */
    data class RegionVersion(
        val id: Int?,
        val number: String,
        val description: String?,
        val createdDate: LocalDateTime,
        val createdBy: String,
        val systemActive: Boolean,
        val userActive: Boolean,
        val editable: Boolean,
        val statistics: Statistic?
    )

    /**
     * Per-timeline view; a null validTo is passed unchanged to LocalDateTimeRange when active is
     * computed.
     */
    data class RegionTimeline(
        val id: Int?,
        val versionId: Int?,
        val versionNumber: String,
        val description: String?,
        val validFrom: LocalDateTime,
        val validTo: LocalDateTime?,
        val editableTo: LocalDateTime,
        val active: Boolean
    )

    companion object {
        /**
         * With userActiveVersion "2" and versions "1" and "2", only "2" gets userActive true; if
         * no number matches, none does.
         */
        fun from(region: Region, userActiveVersion: String, now: LocalDateTime) =
            GetRegionResult(
                id = region.id,
                regionCode = region.code,
                description = region.description,
                createdDate = region.createdDate,
                createdBy = region.createdBy,
                versions = region.versions.map { map(it, userActiveVersion) }.toSet(),
                timelines = region.timelines.map { map(it, now) }.toSet()
            )

        // A version counts as user-active when its number matches the given one
        fun map(version: io.oblevik.studio.domain.region.RegionVersion, userActiveVersion: String) =
            GetRegionResult.RegionVersion(
                id = version.id,
                number = version.number,
                description = version.description,
                createdDate = version.createdDate,
                createdBy = version.createdBy,
                systemActive = version.systemActive,
                userActive = version.number == userActiveVersion,
                editable = version.editable,
                statistics = version.statistics
            )

        // A timeline is active when `now` falls inside its validity range, bounds included
        fun map(timeline: io.oblevik.studio.domain.region.RegionTimeline, now: LocalDateTime) =
            GetRegionResult.RegionTimeline(
                id = timeline.id,
                versionId = timeline.versionId,
                versionNumber = timeline.versionNumber,
                description = timeline.description,
                validFrom = timeline.validFrom,
                validTo = timeline.validTo,
                editableTo = timeline.editableTo,
                active = LocalDateTimeRange(timeline.validFrom, timeline.validTo).inInclusively(now)
            )
    }
}
