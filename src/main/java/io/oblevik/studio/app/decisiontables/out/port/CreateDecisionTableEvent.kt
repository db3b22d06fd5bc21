/*
 * Turns a CreateDecisionTableCommand into the event passed to CreateDecisionTablePort.handle. from
 * hands the command's table and profileCode to mapDecisionTable. mapDecisionTable chooses the
 * domain type by the dictionary flag and builds Input and Output through extension mappers on the
 * command's nested classes. The table and every level get a null id, and profileCode ends up both
 * inside the domain table and on the event.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableCommand
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.decisiontables.Output
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.decisiontables.Sort
import io.oblevik.studio.domain.decisiontables.UserDefinedType

data class CreateDecisionTableEvent(
    val decisionTable: DecisionTable,
    val profileCode: String?,
) {
    companion object {

        fun from(command: CreateDecisionTableCommand): CreateDecisionTableEvent {
            return CreateDecisionTableEvent(
                decisionTable = mapDecisionTable(
                    decisionTable = command.decisionTable,
                    profileCode = command.profileCode,
                ),
                profileCode = command.profileCode,
            )
        }

        private fun mapDecisionTable(
            decisionTable: CreateDecisionTableCommand.DecisionTable,
            profileCode: String?
        ): DecisionTable {
            // Example: dictionary = true builds a UserDefinedType from code, name, description,
            // distinct, output and tags. dictionary = false builds a full DecisionTable that also
            // maps input, the sources, the alias fields and the flags. Both results are returned
            // as DecisionTable.
            return when (decisionTable.dictionary) {
                // The unnamed null is passed by position between distinct and output, so
                // reordering UserDefinedType's constructor parameters would shift it. Command
                // fields such as input, matchRequired, inMemory and alias are not read in this
                // branch.
                true -> UserDefinedType(
                    id = null,
                    code = decisionTable.code,
                    name = decisionTable.name,
                    description = decisionTable.description,
                    distinct = decisionTable.distinct,
                    null,
                    output = decisionTable.output.mapOutput(),
                    tags = decisionTable.tags,
                    profileCode = profileCode
                )
                // Here the positional null sits after aiModelSource and before input. The other
                // fields are copied by name, with input and output built by the mappers below.
                false -> io.oblevik.studio.domain.decisiontables.DecisionTable(
                    id = null,
                    code = decisionTable.code,
                    name = decisionTable.name,
                    description = decisionTable.description,
                    matchRequired = decisionTable.matchRequired,
                    distinct = decisionTable.distinct,
                    inMemory = decisionTable.inMemory,
                    externalSource = decisionTable.externalSource,
                    aiModelSource = decisionTable.aiModelSource,
                    null,
                    input = decisionTable.input.mapInput(),
                    output = decisionTable.output.mapOutput(),
                    alias = decisionTable.alias,
                    masterName = decisionTable.masterName,
                    aliasNames = decisionTable.aliasNames,
                    tags = decisionTable.tags,
                    profileCode = profileCode
                )
            }
        }

        private fun CreateDecisionTableCommand.Input.mapInput(): Input {
            return Input(
                levels = this.levels.mapInputLevels(),
            )
        }

        /**
         * Maps each level one to one in list order, so an empty list yields an empty list. index
         * is copied as given, not taken from the list position.
         */
        private fun List<CreateDecisionTableCommand.InputLevel>.mapInputLevels(): List<InputLevel> {
            return this.map {
                InputLevel(
                    id = null,
                    code = it.code,
                    name = it.name,
                    type = it.type,
                    index = it.index,
                    source = it.source,
                    matcher = it.matcher,
                    reverseMatcher = it.reverseMatcher,
                    union = it.union,
                )
            }
        }

        /**
         * Levels and sorts are mapped independently, and each list keeps its own order.
         */
        private fun CreateDecisionTableCommand.Output.mapOutput(): Output {
            return Output(
                levels = this.levels.mapOutputLevels(),
                sorts = this.sorts.mapOutputSorts(),
            )
        }

        /**
         * Same one-to-one mapping as for input levels, each id left null. It copies blob and array
         * instead of the source, matcher, reverseMatcher and union fields.
         */
        private fun List<CreateDecisionTableCommand.OutputLevel>.mapOutputLevels(): List<OutputLevel> {
            return this.map {
                OutputLevel(
                    id = null,
                    code = it.code,
                    name = it.name,
                    type = it.type,
                    index = it.index,
                    blob = it.blob,
                    array = it.array,
                )
            }
        }

        /**
         * The command's outputLevelCode is copied to Sort.outputLevelCode, so a sort points to its
         * output level by code rather than by id.
         */
        private fun List<CreateDecisionTableCommand.Sort>.mapOutputSorts(): List<Sort> {
            // order is copied from the command rather than derived from list position.
            return this.map {
                Sort(
                    order = it.order,
                    outputLevelCode = it.outputLevelCode,
                    orderDirection = it.orderDirection,
                    language = it.language,
                    sensitive = it.sensitive,
                    alphanumeric = it.alphanumeric,
                )
            }
        }
    }
}
