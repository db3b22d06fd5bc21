/*
 * Reports an error when an output level's type is neither a built-in type nor one of the given
 * user-defined type names.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.dictionary.Type

data class OutputLevelHasCorrectTypeValidationRule(
    private val outputLevel: OutputLevel,
    private val userDefinedTypes: Set<String>
) : ValidationRule {

    override fun validate(): List<ValidationMessage> =
        with(outputLevel) {
            // level is null when the type is known in either set, so only an unknown type produces
            // a message.
            val level = when {
                !Type.ALL.contains(type) && !userDefinedTypes.contains(type) -> outputLevel
                else -> null
            }
            // The message arguments are the unknown type first and the level code second.
            level?.let { listOf(ValidationMessage.error(MessageCode.UNKNOWN_TYPE, it.type, it.code)) }
                ?: emptyList()
        }
}
