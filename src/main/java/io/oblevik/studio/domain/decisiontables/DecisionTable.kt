package io.oblevik.studio.domain.decisiontables

import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * A decision table definition. [id] is null until the table is stored; a null [profileCode] means
 * a global table. [head] tells whether this is the published state rather than a session copy, and
 * is null where unknown. Dictionaries are the [UserDefinedType] subclass.
 */
open class DecisionTable(
    val id: Int? = null,
    val code: String,
    val name: String?,
    val description: String?,
    val matchRequired: Boolean,
    val distinct: Boolean,
    val inMemory: Boolean,
    val externalSource: Boolean,
    val aiModelSource: Boolean,
    val lastUpdate: LocalDateTime? = null,
    val input: Input,
    val output: Output,
    val alias: Boolean,
    val masterName: String?,
    val aliasNames: List<String>,
    val tags: Set<String>?,
    val profileCode: String? = null,
    val masterLevels: List<String>? = null,
    val region: RegionHeader? = null,
    val head: Boolean? = null,
) {
    /**
     * All levels in matrix column order: the input levels, then the output levels.
     */
    fun levels(): List<Level> = input.levels + output.levels
}
