/*
 * Base for update-matrix rules that check entry values against the decision table's output levels.
 * For every entry it passes each output level's value and simple type to the subclass's
 * handleOutputLevel, and collects the non-null messages from all entries into one list.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.dictionary.Type

abstract class BaseUpdateMatrixOutputLevelValidationRule(
    open val entries: List<UpdateMatrixCommand.MatrixEntryUpdateCommand>,
    open val decisionTable: DecisionTable
) : BaseUpdateMatrixValidationRule() {

    override fun validate(): List<ValidationMessage> {
        return entries.asSequence()
            .map { entry -> entry.values }
            .map { values -> levelMessages(values) }
            .flatten()
            .toList()
    }

    protected abstract fun handleOutputLevel(value: String, simpleType: Type?): ValidationMessage?

    private fun levelMessages(values: List<String>) =
        decisionTable.levels().asSequence()
            .mapIndexedNotNull { index, level ->
                if (level is OutputLevel) index to level else null
            }
            .mapNotNull { (index, level) ->
                levelMessage(values, index, level)
            }
            .toList()

    /**
     * columnIndex is the level's position among all levels, because levelMessages indexes before
     * keeping only output levels: with levels [input, output], the output level reads values[1].
     */
    private fun levelMessage(
        values: List<String>,
        columnIndex: Int,
        level: OutputLevel
    ): ValidationMessage? {
        val simpleType = findSimpleType(level)
        // When the entry has no value at that column, no message is produced.
        return values.getOrNull(columnIndex)?.let { value -> handleOutputLevel(value, simpleType) }
    }
}
