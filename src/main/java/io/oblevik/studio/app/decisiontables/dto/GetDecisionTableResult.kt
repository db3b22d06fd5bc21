/*
 * Holds one decision table's settings flags, input and output definitions, alias and master links,
 * region, tags and profile code as a single read-only data value.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.Output
import io.oblevik.studio.domain.region.RegionHeader
import jakarta.validation.constraints.NotEmpty
import java.time.LocalDateTime

data class GetDecisionTableResult (
        @field:NotEmpty val code: String?,
        val name: String?,
        val description: String?,
        val matchRequired: Boolean = true,
        val distinct: Boolean = false,
        val inMemory: Boolean = true,
        val externalSource: Boolean = false,
        val aiModelSource: Boolean = false,
        val lastUpdate: LocalDateTime?,
        val input: Input,
        val output: Output,
        val alias: Boolean = false,
        val masterName: String? = null,
        val masterLevels: List<String>? = null,
        val aliasNames: List<String> = listOf(),
        val userDefinedType: Boolean,
        val region: RegionHeader? = null,
        val tags: Set<String>?,
        val profileCode: String? = null
)
