/*
 * Immutable data holders describing a decision table to create: the command wraps a table
 * definition plus an optional profile code, and the table nests an Input and an Output, each
 * holding a list of levels, with Output also carrying sort rules. None of these classes contains
 * logic.
 */
package io.oblevik.studio.app.decisiontables.dto

data class CreateDecisionTableCommand(
    val decisionTable: DecisionTable,
    val profileCode: String?
) {
    /**
     * Holds its own nullable profileCode alongside the command's, and nothing here reconciles the
     * two.
     */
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
        val alias: Boolean,
        val masterName: String?,
        val aliasNames: List<String>,
        val dictionary: Boolean,
        val tags: Set<String>?,
        val profileCode: String?
    )

    data class Input(
        val levels: List<InputLevel>
    )

    data class InputLevel(
        val code: String,
        val name: String,
        val type: String,
        val source: String,
        val matcher: String?,
        val index: Int,
        val reverseMatcher: Boolean,
        val union: Boolean
    )

    data class Output(
        val levels: List<OutputLevel>,
        val sorts: List<Sort>
    )

    data class OutputLevel(
        val code: String,
        val name: String,
        val type: String,
        val index: Int,
        val blob: Boolean,
        val array: Boolean
    )

    /**
     * A sort rule names its output level by code string rather than holding the OutputLevel
     * itself, and nothing here checks its order value.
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
