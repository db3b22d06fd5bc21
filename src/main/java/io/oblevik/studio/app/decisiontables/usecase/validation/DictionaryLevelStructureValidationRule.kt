/*
 * Checks that a user-defined type used as a dictionary has no input levels and exactly one output
 * level, otherwise returning one structure error with its code.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.UserDefinedType

data class DictionaryLevelStructureValidationRule(private val decisionTable: UserDefinedType) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        return if (levelDoesNotMatch(decisionTable)) createDictionaryStructureError() else emptyList()
    }

    // A dictionary has no input levels and exactly one output level
    private fun levelDoesNotMatch(decisionTable: UserDefinedType): Boolean {
        // Zero inputs and two outputs makes the size differ from one, giving an error; zero
        // outputs also fails.
        return decisionTable.input.levels.isNotEmpty() || decisionTable.output.levels.size != 1
    }

    private fun createDictionaryStructureError() = listOf(
        ValidationMessage.error(MessageCode.INVALID_DICTIONARY_LEVEL_STRUCTURE, decisionTable.code)
    )

}
