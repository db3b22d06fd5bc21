/*
 * Base for update-matrix rules that check entry values against the decision table's input levels.
 * validate walks every entry, and for each input level it takes the value at that level's
 * position, resolves the level's Matcher and simple type, and hands them to the subclass's
 * handleInputLevel. Non-null messages from all entries are flattened into one list.
 */
package io.oblevik.studio.app.matrix.usecase.validator

import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.dictionary.Matcher
import io.oblevik.studio.domain.dictionary.Type

abstract class BaseUpdateMatrixInputLevelValidationRule(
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

    abstract fun handleInputLevel(value: String, simpleType: Type?, matcher: Matcher?): ValidationMessage?

    private fun levelMessages(values: List<String>) =
        decisionTable.levels().asSequence()
            .filterIsInstance<InputLevel>()
            .mapIndexedNotNull { index, level ->
                levelMessage(values, index, level)
            }
            .toList()

    /**
     * columnIndex counts input levels only, because levelMessages filters to input levels before
     * indexing: with levels [output, input], the input level reads values[0].
     */
    private fun levelMessage(
        values: List<String>,
        columnIndex: Int,
        level: InputLevel
    ): ValidationMessage? {
        // Matcher is null when no enum entry's matcher equals the level's, so handleInputLevel
        // must accept a null matcher.
        val matcher = Matcher.entries.firstOrNull { matcherEntry -> matcherEntry.matcher == level.matcher }
        val simpleType = findSimpleType(level)
        // A value list shorter than the level count skips the missing columns without a message.
        return values.getOrNull(columnIndex)?.let { value -> handleInputLevel(value, simpleType, matcher) }
    }
}
