/*
 * Validates each input level of a table used as an AI model source and returns at most one error
 * per level, in list order; an empty levels list gives an empty result. A level whose type differs
 * from Type.NUMBER.type gets a type error naming its code and type. A number-typed level gets an
 * input-level error if it has a matcher, reverse matching or union set.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.dictionary.Type

internal data class AiModelSourceDecisionTableInputLevelsRule(val levels: List<InputLevel>) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        val results = ArrayList<ValidationMessage>()

        levels.forEach { level ->
            if (notNumberType(level)) {
                results.add(createInvalidLevelTypeMessage(level))
            } else if (isInvalid(level)) {
                results.add(createInvalidLevelMessage(level))
            }
        }

        return results
    }

    private fun notNumberType(level: InputLevel) = Type.NUMBER.type != level.type

    private fun createInvalidLevelTypeMessage(level: InputLevel): ValidationMessage {
        return ValidationMessage.error(
            MessageCode.DECISION_TABLE_AI_MODEL_SOURCE_INVALID_LEVEL_TYPE,
            level.code,
            level.type
        )
    }

    private fun isInvalid(level: InputLevel): Boolean {
        return matcherFilled(level) || reverseMatcherEnabled(level) || unionEnabled(level)
    }

    private fun reverseMatcherEnabled(level: InputLevel) = level.reverseMatcher

    private fun unionEnabled(level: InputLevel) = level.union

    /**
     * Any non-null matcher counts as filled, whatever its content.
     */
    private fun matcherFilled(level: InputLevel) = level.matcher != null

    private fun createInvalidLevelMessage(level: InputLevel): ValidationMessage {
        return ValidationMessage.error(
            MessageCode.DECISION_TABLE_AI_MODEL_SOURCE_INVALID_INPUT_LEVEL,
            level.code
        )
    }
}
