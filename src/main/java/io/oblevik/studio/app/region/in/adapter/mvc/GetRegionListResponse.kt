/*
 * Turns a GetRegionListResult into the response for one region with its versions and timelines,
 * copying every field unchanged. The companion's from builds the top-level object and hands the
 * nested lists to mapVersions and mapTimelines, which each return a set of nested response
 * records. Schema annotations describe the LocalDateTime fields to the API docs as strings, with
 * an example value.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.GetRegionListResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetRegionListResponse(
    val regionCode: String,
    val description: String?,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val createdDate: LocalDateTime,
    val createdBy: String,
    val versions: Set<RegionVersionResponse>,
    val timelines: Set<RegionTimelineResponse>,
) {
    /**
     * Holds separate system and user active flags plus an editable flag, all copied as given from
     * the result's version entries.
     */
    data class RegionVersionResponse(
        val number: String,
        val description: String?,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val createdDate: LocalDateTime,
        val createdBy: String,
        val systemActive: Boolean,
        val userActive: Boolean,
        val editable: Boolean,
    )

    /**
     * validTo is nullable, so a timeline entry may have no end date, while validFrom and
     * editableTo are always set.
     */
    data class RegionTimelineResponse(
        val versionNumber: String,
        val description: String?,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validFrom: LocalDateTime,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validTo: LocalDateTime?,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val editableTo: LocalDateTime,
        val active: Boolean,
    )

    companion object {
        fun from(result: GetRegionListResult): GetRegionListResponse {
            return GetRegionListResponse(
                regionCode = result.regionCode,
                description = result.description,
                createdDate = result.createdDate,
                createdBy = result.createdBy,
                versions = mapVersions(result),
                timelines = mapTimelines(result),
            )
        }

        /**
         * Because RegionVersionResponse is a data class, toSet merges versions that are equal in
         * every field, so the set can hold fewer entries than result.versions; it keeps the order
         * of first appearance.
         */
        private fun mapVersions(result: GetRegionListResult): Set<RegionVersionResponse> {
            return result.versions.map {
                RegionVersionResponse(
                    number = it.number,
                    description = it.description,
                    createdDate = it.createdDate,
                    createdBy = it.createdBy,
                    systemActive = it.systemActive,
                    userActive = it.userActive,
                    editable = it.editable,
                )
            }.toSet()
        }

        /**
         * Works like mapVersions: timelines that match in all six fields collapse into a single
         * entry in the returned set.
         */
        private fun mapTimelines(result: GetRegionListResult): Set<RegionTimelineResponse> {
            return result.timelines.map {
                RegionTimelineResponse(
                    versionNumber = it.versionNumber,
                    description = it.description,
                    validFrom = it.validFrom,
                    validTo = it.validTo,
                    editableTo = it.editableTo,
                    active = it.active,
                )
            }.toSet()
        }
    }
}
