/*
 * Rejects a flow code that FunctionCodeValidation judges invalid, returning a single error whose
 * parameters FunctionCodeValidation builds from that code; a valid code gives an empty list.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.FunctionCodeValidation
import io.oblevik.studio.app.validation.ValidationMessage

data class FlowCodeForbiddenCharactersRule(val code: String): FlowValidationRule {
    override fun validate(): List<ValidationMessage> =
        if(FunctionCodeValidation.isInvalidCode(code))
            listOf(ValidationMessage.error(MessageCode.VALIDATION_INVALID_FUNCTION_CODE, FunctionCodeValidation.invalidCodeMessageParams(code)))
        else emptyList()

}
