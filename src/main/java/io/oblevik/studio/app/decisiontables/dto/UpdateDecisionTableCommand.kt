/*
 * Immutable shapes for a decision-table update request: the command wraps a table definition with
 * an optional profile code and tag flag, and the table nests input and output level lists, with
 * sorts on the output. Nothing here validates or acts; callers build or bind these values and read
 * them.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.LevelAction

/**
 * Both profileCode and setTagsInAllVersions are nullable, so an absent value arrives as null, not
 * a default.
 */
data class UpdateDecisionTableCommand(

        val decisionTable: DecisionTable,
        val profileCode: String?,
        val setTagsInAllVersions: Boolean?

) {
    data class DecisionTable(
            val code: String,
            val name: String,
            val description: String?,
            val matchRequired: Boolean,
            val distinct: Boolean,
            val inMemory: Boolean,
            val externalSource: Boolean,
            val aiModelSource: Boolean,
            val input: Input,
            val output: Output,
            val masterName: String?,
            val aliasNames: List<String>,
            val dictionary: Boolean,
            val alias: Boolean,
            val tags: Set<String>?
    )

    data class Input(
            val levels: List<InputLevel>
    )

    /**
     * Each level carries both code and newCode plus a LevelAction; index is a plain Int with no
     * range check here.
     */
    data class InputLevel(
            val code: String,
            val newCode: String,
            val name: String,
            val type: String,
            val source: String,
            val matcher: String?,
            val index: Int,
            val reverseMatcher: Boolean,
            val union: Boolean,
            val action: LevelAction
    )

    data class Output(
            val levels: List<OutputLevel>,
            val sorts: List<Sort>
    )

    data class OutputLevel(
            val code: String,
            val newCode: String,
            val name: String,
            val type: String,
            val index: Int,
            val blob: Boolean,
            val array: Boolean,
            val action: LevelAction
    )

    /**
     * outputLevelCode names an output level only by string; nothing here checks that Output.levels
     * holds it.
     */
    data class Sort(
            val order: Int,
            val outputLevelCode: String,
            val orderDirection: String,
            val language: String?,
            val sensitive: Boolean,
            val alphanumeric: Boolean
    )
}
