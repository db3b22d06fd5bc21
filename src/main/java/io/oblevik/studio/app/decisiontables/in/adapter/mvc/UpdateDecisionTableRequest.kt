/*
 * Holds the request body for updating a decision table and turns it into an
 * UpdateDecisionTableCommand. The @Valid field annotations pass bean validation down into the
 * nested input levels, output levels and sorts. Conversion starts at toCommand, which calls
 * toDecisionTable. That calls mapInput and mapOutput, which map each level and sort one to one.
 * The userDefinedType flag decides which settings reach the command and which are forced off.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableCommand
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

/**
 * The Kotlin defaults on the flags and lists apply whenever the constructor is called without
 * those arguments. Input and output are required, while tags and setTagsInAllVersions may be null.
 */
data class UpdateDecisionTableRequest(
    val name: String,
    val description: String?,
    val matchRequired: Boolean = true,
    val distinct: Boolean = false,
    val inMemory: Boolean = true,
    val externalSource: Boolean = false,
    val aiModelSource: Boolean = false,
    @field:Valid
    val input: UpdateDecisionTableInput,
    @field:Valid
    val output: UpdateDecisionTableOutput,
    val alias: Boolean = false,
    val masterName: String? = null,
    val aliasNames: List<String> = emptyList(),
    val userDefinedType: Boolean = false,
    @field:EachNotBlank
    val tags: Set<String>?,
    val setTagsInAllVersions: Boolean?
) {

    /**
     * code and profileCode come from the caller, not the body. The setTagsInAllVersions argument
     * goes into the command, not the property of the same name.
     */
    fun toCommand(code: String, profileCode: String?, setTagsInAllVersions: Boolean?): UpdateDecisionTableCommand =
        UpdateDecisionTableCommand(toDecisionTable(code), profileCode, setTagsInAllVersions)

    data class UpdateDecisionTableInput(
        @field:Valid
        val levels: List<UpdateDecisionTableInputLevel>
    )

    /**
     * newCode defaults to code, so a level keeps its code unless the client sends a different one.
     * action defaults to UPDATE. The source length limits come from
     * DecisionTableConstants.Request.
     */
    data class UpdateDecisionTableInputLevel(
        @field:NotBlank
        val code: String,
        @field:NotBlank
        val name: String,
        @field:NotBlank
        val type: String,
        @field:NotBlank
        @field:Size(min = DecisionTableConstants.Request.MIN_INPUT_LEVEL_SOURCE_SIZE, max = DecisionTableConstants.Request.MAX_INPUT_LEVEL_SOURCE_SIZE)
        val source: String,
        val matcher: String?,
        val index: Int,
        val reverseMatcher: Boolean = false,
        val union: Boolean = false,
        val newCode: String = code,
        val action: LevelAction = LevelAction.UPDATE
    )

    /**
     * Each sort names an output level by outputLevelCode. No step here checks that such a level
     * exists in levels.
     */
    data class UpdateDecisionTableOutput(
        @field:Valid
        val levels: List<UpdateDecisionTableOutputLevel>,
        @field:Valid
        val sorts: List<Sort>
    )

    data class UpdateDecisionTableOutputLevel(
        @field:NotBlank
        val code: String,
        @field:NotBlank
        val name: String,
        @field:NotBlank
        val type: String,
        val index: Int,
        val blob: Boolean = false,
        val array: Boolean = false,
        val newCode: String = code,
        val action: LevelAction = LevelAction.UPDATE
    )

    data class Sort(
        val order: Int,
        @field:NotBlank
        val outputLevelCode: String,
        @field:NotBlank
        val orderDirection: String,
        val language: String?,
        val sensitive: Boolean = false,
        val alphanumeric: Boolean = false,
    )

    /**
     * When userDefinedType is true, matchRequired, inMemory, externalSource, aiModelSource and
     * alias are forced to false, input becomes empty, masterName becomes null, and dictionary is
     * true. For example, userDefinedType=true with inMemory=true gives inMemory=false. distinct,
     * output, aliasNames and tags pass through either way, so aliasNames is kept even when alias
     * is forced off.
     */
    private fun toDecisionTable(code: String): UpdateDecisionTableCommand.DecisionTable =
        UpdateDecisionTableCommand.DecisionTable(
            code = code,
            name = name,
            description = description,
            matchRequired = userDefinedType.not() && matchRequired,
            distinct = distinct,
            inMemory = userDefinedType.not() && inMemory,
            externalSource = userDefinedType.not() && externalSource,
            aiModelSource = userDefinedType.not() && aiModelSource,
            input = if (userDefinedType) UpdateDecisionTableCommand.Input(emptyList()) else mapInput(input),
            output = mapOutput(output),
            masterName = if (userDefinedType) null else masterName,
            aliasNames = aliasNames,
            dictionary = userDefinedType,
            alias = userDefinedType.not() && alias,
            tags = tags
        )

    private fun mapInput(input: UpdateDecisionTableInput): UpdateDecisionTableCommand.Input =
        UpdateDecisionTableCommand.Input(toInputLevels(input.levels))

    /**
     * Keeps the order of the request list and copies each index as sent, without renumbering.
     * newCode sits right after code in the constructor arguments.
     */
    private fun toInputLevels(levels: List<UpdateDecisionTableInputLevel>): List<UpdateDecisionTableCommand.InputLevel> =
        levels.map {
            UpdateDecisionTableCommand.InputLevel(
                it.code,
                it.newCode,
                it.name,
                it.type,
                it.source,
                it.matcher,
                it.index,
                it.reverseMatcher,
                it.union,
                it.action
            )
        }

    private fun mapOutput(output: UpdateDecisionTableOutput): UpdateDecisionTableCommand.Output =
        UpdateDecisionTableCommand.Output(
            mapOutputLevels(output.levels),
            mapOutputSorts(output.sorts)
        )

    /**
     * Same one-to-one mapping as for input levels. Order and index are kept, and action is carried
     * unchanged.
     */
    private fun mapOutputLevels(levels: List<UpdateDecisionTableOutputLevel>):
            List<UpdateDecisionTableCommand.OutputLevel> =
        levels.map {
            UpdateDecisionTableCommand.OutputLevel(
                it.code,
                it.newCode,
                it.name,
                it.type,
                it.index,
                it.blob,
                it.array,
                it.action
            )
        }

    /**
     * Copies each sort field as sent, so order values are neither sorted nor checked for
     * duplicates here.
     */
    private fun mapOutputSorts(sorts: List<Sort>): List<UpdateDecisionTableCommand.Sort> =
        sorts.map {
            UpdateDecisionTableCommand.Sort(
                it.order,
                it.outputLevelCode,
                it.orderDirection,
                it.language,
                it.sensitive,
                it.alphanumeric
            )
        }
}
