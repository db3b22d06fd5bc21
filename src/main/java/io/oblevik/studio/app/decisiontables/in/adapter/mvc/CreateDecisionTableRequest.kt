/*
 * Turns a decision-table creation request into a CreateDecisionTableCommand. Nested request types
 * mirror the command's input levels, output levels and sorts, and Jakarta Bean Validation
 * annotations mark the constraints on them. The public toCommand copies the fields across through
 * private mappers that translate each list one element at a time and keep list order. When
 * userDefinedType is set, toCommand ignores most table options and all input levels, and marks the
 * result as a dictionary.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableCommand
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

data class CreateDecisionTableRequest(
    @field:NotBlank
    val code: String,
    val name: String,
    val description: String?,
    val matchRequired: Boolean = true,
    val distinct: Boolean = false,
    val inMemory: Boolean = true,
    val externalSource: Boolean = false,
    val aiModelSource: Boolean = false,
    @field:Valid
    val input: CreateDecisionTableInput,
    @field:Valid
    val output: CreateDecisionTableOutput,
    val alias: Boolean = false,
    val masterName: String?,
    val aliasNames: List<String> = emptyList(),
    val userDefinedType: Boolean = false,
    @field:EachNotBlank
    val tags: Set<String>?,
) {

    data class CreateDecisionTableInput(
        @field:Valid
        val levels: List<CreateDecisionTableInputLevel>
    )

    /**
     * The size bounds on source come from DecisionTableConstants.Request, and index has no
     * constraint. These checks run on the request itself, so they also apply to input levels that
     * toCommand later drops for a user-defined type.
     */
    data class CreateDecisionTableInputLevel(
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
    )

    data class CreateDecisionTableOutput(
        @field:Valid
        val levels: List<CreateDecisionTableOutputLevel>,
        @field:Valid
        val sorts: List<Sort>,
    )

    data class CreateDecisionTableOutputLevel(
        @field:NotBlank
        val code: String,
        @field:NotBlank
        val name: String,
        @field:NotBlank
        val type: String,
        val index: Int,
        val blob: Boolean = false,
        val array: Boolean = false,
    )

    /**
     * profileCode goes both into the inner DecisionTable and onto the outer command. A null
     * profileCode is passed through unchanged.
     */
    fun toCommand(profileCode: String?): CreateDecisionTableCommand {
        /**
         * userDefinedType takes priority over the caller's flags. For example, with
         * userDefinedType = true and the defaults matchRequired = true and inMemory = true, both
         * come out false, input becomes an empty list, masterName becomes null and dictionary
         * becomes true. Output, distinct, aliasNames and tags are copied through as sent.
         */
        return CreateDecisionTableCommand(
            CreateDecisionTableCommand.DecisionTable(
                code = this.code,
                name = this.name,
                description = this.description,
                matchRequired = !this.userDefinedType && this.matchRequired,
                distinct = this.distinct,
                inMemory = !this.userDefinedType && this.inMemory,
                externalSource = !this.userDefinedType && this.externalSource,
                aiModelSource = !this.userDefinedType && this.aiModelSource,
                input = if (this.userDefinedType) CreateDecisionTableCommand.Input(emptyList()) else mapInput(this.input),
                output = mapOutput(this.output),
                alias = !this.userDefinedType && this.alias,
                masterName = if (this.userDefinedType) null else this.masterName,
                aliasNames = aliasNames,
                dictionary = this.userDefinedType,
                tags = this.tags,
                profileCode = profileCode,
            ),
            profileCode = profileCode,
        )
    }

    private fun mapInput(input: CreateDecisionTableInput): CreateDecisionTableCommand.Input {
        return CreateDecisionTableCommand.Input(mapInputLevels(input.levels))
    }

    private fun mapInputLevels(levels: List<CreateDecisionTableInputLevel>): List<CreateDecisionTableCommand.InputLevel> {
        // InputLevel is built from positional arguments, so their order must match the InputLevel
        // constructor. Swapping two String fields such as name and type would still compile.
        return levels.map { iel ->
            CreateDecisionTableCommand.InputLevel(
                iel.code,
                iel.name,
                iel.type,
                iel.source,
                iel.matcher,
                iel.index,
                iel.reverseMatcher,
                iel.union,
            )
        }
    }

    /**
     * Output is mapped the same way whether or not the table is a user-defined type.
     */
    private fun mapOutput(output: CreateDecisionTableOutput): CreateDecisionTableCommand.Output {
        return CreateDecisionTableCommand.Output(
            mapOutputLevels(output.levels),
            mapOutputSorts(output.sorts),
        )
    }

    private fun mapOutputLevels(levels: List<CreateDecisionTableOutputLevel>): List<CreateDecisionTableCommand.OutputLevel> {
        return levels.map { oel ->
            CreateDecisionTableCommand.OutputLevel(
                oel.code,
                oel.name,
                oel.type,
                oel.index,
                oel.blob,
                oel.array,
            )
        }
    }

    private fun mapOutputSorts(sorts: List<Sort>): List<CreateDecisionTableCommand.Sort> {
        // Each Sort is copied field by field in positional order, keeping the list order of the
        // request.
        return sorts.map { s ->
            CreateDecisionTableCommand.Sort(
                s.order,
                s.outputLevelCode,
                s.orderDirection,
                s.language,
                s.sensitive,
                s.alphanumeric,
            )
        }
    }
}
