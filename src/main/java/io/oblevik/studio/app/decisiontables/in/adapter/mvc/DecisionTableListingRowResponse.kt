/*
 * Maps a domain listing row into the API shape for decision-table lists. Fields are copied one to
 * one, except two: the region header becomes a nested code/version pair, and the source is reduced
 * to its name string.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.domain.decisiontables.DecisionTableListingRow
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class DecisionTableListingRowResponse(

    val code: String,
    val description: String?,
    val tags: List<String>,
    val inputLevels: List<String>,

    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val lastUpdate: LocalDateTime,
    val region: RegionResponse?,
    val alias: Boolean,
    val source: String,
    val profileCode: String? = null,
    val changedInSession: Boolean = false
) {

    companion object {
        /**
         * A missing region header yields a null region rather than an empty object. profileCode
         * and changedInSession are always passed here, so their constructor defaults matter only
         * to other callers.
         */
        fun from(result: DecisionTableListingRow) = DecisionTableListingRowResponse(
            code = result.code,
            description = result.description,
            tags = result.tags,
            inputLevels = result.inputLevels,
            lastUpdate = result.lastUpdate,
            region = result.regionHeader?.let { RegionResponse(it.code, it.version) },
            alias = result.alias,
            source = result.source.name,
            profileCode = result.profileCode,
            changedInSession = result.changedInSession
        )
    }

    data class RegionResponse(
        val code: String,
        val version: String
    )

}
