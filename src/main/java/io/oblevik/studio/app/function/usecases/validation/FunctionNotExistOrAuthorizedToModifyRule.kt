/*
 * Turns the outcome of an existence and rights check for a function code into at most one error
 * message. Rights results take precedence: when they are present, the message always says the
 * function exists, and it uses the unauthorized variant if any result is unauthorized. Without
 * rights results, a present existing code alone yields FUNCTION_ALREADY_EXISTS.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationMessage
import java.util.Optional

class FunctionNotExistOrAuthorizedToModifyRule(
    val code: String,
    val checkedRights: List<CheckRightResult>?,
    val possibleExistingCode: Optional<String>
) : FunctionValidationRule {

    override fun validate(): List<ValidationMessage> {
        // Any non-null list, even an empty one, yields one message; an empty list gives
        // FUNCTION_ALREADY_EXISTS because any() is false.
        return if (checkedRights != null) {
            createRightsValidationMessage(checkedRights)
        } else if (possibleExistingCode.isPresent) {
            createExistingCodeMessage()
        } else {
            emptyList()
        }
    }

    private fun createRightsValidationMessage(checkRightResultList: List<CheckRightResult>): List<ValidationMessage> {
        val message = if (checkRightResultList.any { !it.authorized })
            possibleExistingCodeToValidationMessage(MessageCode.FUNCTION_ALREADY_EXISTS_UNAUTHORIZED_ACCESS)
        else
            possibleExistingCodeToValidationMessage(MessageCode.FUNCTION_ALREADY_EXISTS)
        return listOf(message)
    }

    /**
     * Uses the existing code as the message argument when one was found, and falls back to the
     * requested code otherwise.
     */
    private fun possibleExistingCodeToValidationMessage(messageCode: MessageCode): ValidationMessage {
        return possibleExistingCode
            .map { existingCode -> ValidationMessage.error(messageCode, existingCode) }
            .orElseGet { ValidationMessage.error(messageCode, code) }
    }

    private fun createExistingCodeMessage(): List<ValidationMessage> {
        // This message names the requested code, not the existing one.
        return listOf(ValidationMessage.error(MessageCode.FUNCTION_ALREADY_EXISTS, code))
    }
}
