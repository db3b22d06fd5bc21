/*
 * Converts a GetRegionResult into the region payload that the MVC adapter returns, copying each
 * field one to one into nested data classes. The companion's from builds the top level and hands
 * the collections to mapVersions and mapTimelines. Version mapping calls mapStatistics for each
 * entry. The calls keep no state between them, so the same result always maps to an equal
 * response.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.region.dto.GetRegionResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetRegionResponse(
    val regionCode: String,
    val description: String?,
    @Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val createdDate: LocalDateTime,
    val createdBy: String,

    val versions: Set<RegionVersionResponse>,
    val timelines: Set<RegionTimelineResponse>
) {
    /**
     * Each date is declared in the OpenAPI schema as a string with a sample value instead of an
     * object, and validTo may be null.
     */
    data class RegionTimelineResponse(
        val versionNumber: String,
        val description: String?,
        @Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validFrom: LocalDateTime,
        @Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val validTo: LocalDateTime?,
        @Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val editableTo: LocalDateTime,
        val active: Boolean
    )
    
    data class RegionVersionResponse(
        val number: String,
        val description: String?,
        @Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val createdDate: LocalDateTime,
        val createdBy: String,
        val systemActive: Boolean,
        val userActive: Boolean,
        val editable: Boolean,
        val statistic: StatisticResponse?
    ) {
        /**
         * The counts are copied unchanged as Long values. The whole object is absent when the
         * source version carries no statistics.
         */
        data class StatisticResponse(
            val domainElements: Long,
            val functions: Long,
            val parameters: Long,
            val flows: Long
        )
    }

    companion object {
        fun from(result: GetRegionResult): GetRegionResponse =
            GetRegionResponse(
                result.regionCode,
                result.description,
                result.createdDate,
                result.createdBy,
                mapVersions(result),
                mapTimelines(result)
            )

        /**
         * Because RegionVersionResponse is a data class, two versions with identical field values
         * become one set element. toSet keeps the order in which entries first appear in the
         * source.
         */
        private fun mapVersions(result: GetRegionResult) =
            result.versions
                .map {
                    RegionVersionResponse(
                        it.number,
                        it.description,
                        it.createdDate,
                        it.createdBy,
                        it.systemActive,
                        it.userActive,
                        it.editable,
                        mapStatistics(it)
                    )
                }
                .toSet()

        /**
         * The same rule applies here: two timeline entries equal in every field, version number,
         * dates and flag alike, appear only once.
         */
        private fun mapTimelines(result: GetRegionResult) =
            result.timelines
                .map {
                    RegionTimelineResponse(
                        it.versionNumber,
                        it.description,
                        it.validFrom,
                        it.validTo,
                        it.editableTo,
                        it.active
                    )
                }
                .toSet()

        private fun mapStatistics(regionVersion: GetRegionResult.RegionVersion): RegionVersionResponse.StatisticResponse? {
            // The safe call passes missing statistics through as null, so the response shows no
            // statistic rather than zero counts.
            return regionVersion.statistics?.let {
                RegionVersionResponse.StatisticResponse(
                    it.domainElements,
                    it.functions,
                    it.parameters,
                    it.flows
                )
            }
        }
    }
}
