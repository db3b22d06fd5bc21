/*
 * Turns a domain Region, with its versions and timelines, into a flat read-only result for
 * listing. The `from` function builds the top level and hands each version and timeline to the
 * matching `map` overload, then collects each kind into a Set. Because these are data classes,
 * entries that are equal in every field collapse into one. Two fields are computed rather than
 * copied: a version's user flag and a timeline's active flag. Both depend on values the caller
 * passes in, namely the user's active version string and the current instant.
 */
package io.oblevik.studio.app.region.dto

import io.oblevik.studio.common.util.date.LocalDateTimeRange
import io.oblevik.studio.domain.region.Region
import java.time.LocalDateTime

data class GetRegionListResult(
    val id: Int?,
    val regionCode: String,
    val description: String?,
    val createdDate: LocalDateTime,
    val createdBy: String,
    val versions: Set<RegionVersion>,
    val timelines: Set<RegionTimeline>
) {

    data class RegionVersion(
        val id: Int?,
        val number: String,
        val description: String?,
        val createdDate: LocalDateTime,
        val createdBy: String,
        val systemActive: Boolean,
        val userActive: Boolean, //Means current user's active region version
        val editable: Boolean
    )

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
         * One `now` value is shared by every timeline, so all active flags are judged against the
         * same instant.
         */
        fun from(region: Region, userActiveVersion: String, now: LocalDateTime): GetRegionListResult {
            val versions = region.versions
                .map {
                    map(it, userActiveVersion)
                }
                .toSet()

            val timelines = region.timelines
                .map {
                    map(it, now)
                }
                .toSet()

            return GetRegionListResult(
                region.id,
                region.code,
                region.description,
                region.createdDate,
                region.createdBy,
                versions,
                timelines
            )
        }

        /**
         * userActive is exact string equality on the version number: a number "1.0" with
         * userActiveVersion "1.0" gives true, while "1.00" gives false.
         */
        fun map(version: io.oblevik.studio.domain.region.RegionVersion, userActiveVersion: String): RegionVersion {
            return version.run {
                RegionVersion(
                    id,
                    number,
                    description,
                    createdDate,
                    createdBy,
                    systemActive,
                    number == userActiveVersion,
                    editable
                )
            }
        }

        fun map(timeline: io.oblevik.studio.domain.region.RegionTimeline, now: LocalDateTime): GetRegionListResult.RegionTimeline {
            return timeline.run {
                // The active flag is whatever LocalDateTimeRange.inInclusively returns for
                // validFrom to validTo, including the case where validTo is null; editableTo plays
                // no part in it.
                GetRegionListResult.RegionTimeline(
                    id,
                    versionId,
                    versionNumber,
                    description,
                    validFrom,
                    validTo,
                    editableTo,
                    LocalDateTimeRange(validFrom, validTo).inInclusively(now)
                )
            }
        }
    }
}
