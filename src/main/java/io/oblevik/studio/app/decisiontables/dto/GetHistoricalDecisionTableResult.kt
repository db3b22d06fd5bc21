/*
 * Immutable data class that gathers one decision table's flags, input and output definitions,
 * alias links, region, tags and last update time into a single result value.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.Output
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * Text, time, region, tags and head may be null; only profileCode has a default (null), so callers
 * may leave it out, and equality compares every property.
 */
data class GetHistoricalDecisionTableResult(
        val code: String?,
        val name: String?,
        val description: String?,
        val matchRequired: Boolean,
        val distinct: Boolean,
        val inMemory: Boolean,
        val aiModelSource: Boolean,
        val externalSource: Boolean,
        val lastUpdate: LocalDateTime?,
        val input: Input,
        val output: Output,
        val alias: Boolean,
        val masterName: String?,
        val aliasNames: List<String>,
        val userDefinedType: Boolean,
        val region: RegionHeader?,
        val tags: Set<String>?,
        val head: Boolean?,
        val profileCode: String? = null
)
