/*
 * Validates each output level of a table used as an AI model source and returns at most one error
 * per level, in list order. A level whose type is not Type.NUMBER.type gets a type error with its
 * code and type, using the same message code as the input-level type check. A number-typed level
 * marked as array or blob gets an output-level error instead.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.dictionary.Type

internal data class AiModelSourceDecisionTableOutputLevelsRule(val levels: List<OutputLevel>) : ValidationRule {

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

    private fun notNumberType(level: OutputLevel) = Type.NUMBER.type != level.type

    private fun createInvalidLevelTypeMessage(level: OutputLevel): ValidationMessage {
        return ValidationMessage.error(
            MessageCode.DECISION_TABLE_AI_MODEL_SOURCE_INVALID_LEVEL_TYPE,
            level.code,
            level.type
        )
    }

    private fun isInvalid(level: OutputLevel): Boolean {
        // Either flag on its own makes a number-typed level invalid.
        return arrayEnabled(level) || blobEnabled(level)
    }

    private fun arrayEnabled(level: OutputLevel) = level.array

    private fun blobEnabled(level: OutputLevel) = level.blob

    private fun createInvalidLevelMessage(level: OutputLevel): ValidationMessage {
        return ValidationMessage.error(
            MessageCode.DECISION_TABLE_AI_MODEL_SOURCE_INVALID_OUTPUT_LEVEL,
            level.code
        )
    }
}
