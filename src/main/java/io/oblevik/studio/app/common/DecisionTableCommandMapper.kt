/*
 * Converts decision-table create and update commands into domain objects by copying fields one to
 * one. Each public map picks the domain type from the command's dictionary flag, then walks down
 * through private functions for input and output, which turn each level and sort list into domain
 * lists in the same order. The create and update paths are parallel copies written in different
 * styles (overloads and extension functions versus named helpers), so a field added to a domain
 * type must be wired into both. Nothing is validated or defaulted here.
 */
package io.oblevik.studio.app.common

import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableCommand
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.decisiontables.Output
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.decisiontables.Sort
import io.oblevik.studio.domain.decisiontables.UserDefinedType

/**
 * Holds no state of its own; every function builds new domain objects from its argument alone.
 */
object DecisionTableCommandMapper {

    // CreateDecisionTableCommand
    fun map(decisionTable: CreateDecisionTableCommand.DecisionTable): DecisionTable {
        // A dictionary command becomes a UserDefinedType, which is returned as DecisionTable and
        // so must be a subtype of it. Only code, name, description, distinct, tags and output are
        // copied; matchRequired, inMemory, the sources, input, alias, masterName and aliasNames
        // are ignored. Example: dictionary = true with three input levels yields an object with
        // none of those inputs mapped.
        return when (decisionTable.dictionary) {
            true -> UserDefinedType(
                code = decisionTable.code,
                name = decisionTable.name,
                description = decisionTable.description,
                distinct = decisionTable.distinct,
                tags = decisionTable.tags,
                output = map(decisionTable.output),
            )

            // A regular table keeps every command field, including the input levels mapped through
            // the overload below.
            false -> DecisionTable(
                code = decisionTable.code,
                name = decisionTable.name,
                description = decisionTable.description,
                matchRequired = decisionTable.matchRequired,
                distinct = decisionTable.distinct,
                inMemory = decisionTable.inMemory,
                externalSource = decisionTable.externalSource,
                aiModelSource = decisionTable.aiModelSource,
                input = map(decisionTable.input),
                output = map(decisionTable.output),
                alias = decisionTable.alias,
                masterName = decisionTable.masterName,
                aliasNames = decisionTable.aliasNames,
                tags = decisionTable.tags,
            )
        }
    }

    /**
     * Overload resolution by parameter type picks this over the update variant; levels keep their
     * order, and an empty list gives an Input with no levels.
     */
    private fun map(input: CreateDecisionTableCommand.Input): Input =
        Input(levels = input.levels.map { map(level = it) })

    /**
     * Field-for-field copy; type, matcher and source are passed through as the same values, so the
     * command and the domain must share those types.
     */
    private fun map(level: CreateDecisionTableCommand.InputLevel): InputLevel = InputLevel(
        code = level.code,
        name = level.name,
        type = level.type,
        source = level.source,
        matcher = level.matcher,
        index = level.index,
        reverseMatcher = level.reverseMatcher,
        union = level.union,
    )

    /**
     * Levels and sorts are mapped separately; a sort's outputLevelCode is copied as is and not
     * checked against the level codes.
     */
    private fun map(output: CreateDecisionTableCommand.Output): Output {
        val levels = output.levels.map { it.toDomainObject() }
        val sorts = output.sorts.map { it.toDomainObject() }

        // Positional arguments: this relies on Output taking levels before sorts, unlike the named
        // arguments in the update path.
        return Output(levels, sorts)
    }

    /**
     * Private extension, so this conversion is not visible on the command type outside the mapper.
     */
    private fun CreateDecisionTableCommand.OutputLevel.toDomainObject(): OutputLevel = OutputLevel(
        code = this.code,
        name = this.name,
        type = this.type,
        index = this.index,
        blob = this.blob,
        array = this.array,
    )

    /**
     * Copies all six sort fields; order is passed through, not renumbered, so gaps or duplicates
     * in the command survive.
     */
    private fun CreateDecisionTableCommand.Sort.toDomainObject(): Sort {
        return Sort(
            order = this.order,
            outputLevelCode = this.outputLevelCode,
            orderDirection = this.orderDirection,
            language = this.language,
            sensitive = this.sensitive,
            alphanumeric = this.alphanumeric,
        )
    }

    // UpdateDecisionTableCommand
    fun map(decisionTable: UpdateDecisionTableCommand.DecisionTable): DecisionTable {
        // Same dictionary split as the create path: true gives a UserDefinedType that drops the
        // input and the table-only flags.
        return when (decisionTable.dictionary) {
            true -> UserDefinedType(
                code = decisionTable.code,
                name = decisionTable.name,
                description = decisionTable.description,
                distinct = decisionTable.distinct,
                tags = decisionTable.tags,
                output = map(decisionTable.output),
            )

            false -> DecisionTable(
                code = decisionTable.code,
                name = decisionTable.name,
                description = decisionTable.description,
                matchRequired = decisionTable.matchRequired,
                distinct = decisionTable.distinct,
                inMemory = decisionTable.inMemory,
                externalSource = decisionTable.externalSource,
                aiModelSource = decisionTable.aiModelSource,
                input = map(decisionTable.input),
                output = map(decisionTable.output),
                alias = decisionTable.alias,
                masterName = decisionTable.masterName,
                aliasNames = decisionTable.aliasNames,
                tags = decisionTable.tags,
            )
        }
    }

    /**
     * Uses a named helper instead of an overload, but builds the same Input the create path would
     * for equal field values.
     */
    private fun map(input: UpdateDecisionTableCommand.Input): Input {
        return Input(levels = mapInputLevels(inputLevels = input.levels))
    }

    /**
     * Copies each level in list order, so an index set in the command is kept, not recomputed from
     * position.
     */
    private fun mapInputLevels(inputLevels: List<UpdateDecisionTableCommand.InputLevel>): List<InputLevel> {
        return inputLevels.map { inputLevel ->
            InputLevel(
                code = inputLevel.code,
                name = inputLevel.name,
                type = inputLevel.type,
                source = inputLevel.source,
                matcher = inputLevel.matcher,
                index = inputLevel.index,
                reverseMatcher = inputLevel.reverseMatcher,
                union = inputLevel.union,
            )
        }
    }

    /**
     * Named arguments here, so reordering Output's parameters would not break this call.
     */
    private fun map(output: UpdateDecisionTableCommand.Output): Output {
        return Output(
            levels = mapOutputLevels(outputLevels = output.levels),
            sorts = mapOutputSorts(outputSorts = output.sorts),
        )
    }

    /**
     * Same six-field copy as the create path's extension; an empty list yields an empty list.
     */
    private fun mapOutputLevels(outputLevels: List<UpdateDecisionTableCommand.OutputLevel>): List<OutputLevel> {
        return outputLevels.map { outputLevel ->
            OutputLevel(
                code = outputLevel.code,
                name = outputLevel.name,
                type = outputLevel.type,
                index = outputLevel.index,
                blob = outputLevel.blob,
                array = outputLevel.array,
            )
        }
    }

    /**
     * Each sort keeps its list position and its own order value; the two are not reconciled here.
     */
    private fun mapOutputSorts(outputSorts: List<UpdateDecisionTableCommand.Sort>): List<Sort> {
        return outputSorts.map { sort ->
            Sort(
                order = sort.order,
                outputLevelCode = sort.outputLevelCode,
                orderDirection = sort.orderDirection,
                language = sort.language,
                sensitive = sort.sensitive,
                alphanumeric = sort.alphanumeric,
            )
        }
    }

}
