/*
 * Checks whether a decision table may be created when a table with the same code may already
 * exist, and returns at most one error message. When right-check results are given, they decide
 * the message: the unauthorized variant if any result is denied, otherwise the plain
 * already-exists code. The message argument is the existing code when present, else the requested
 * one. Without right-check results, an error appears only if an existing code is present.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import java.util.Optional

data class DecisionTableDoesNotExistAndAuthorizedToModifyAccessRule(
    private val code: String,
    private val checkRightResultList: List<CheckRightResult>?,
    private val possibleExistingCode: Optional<String>
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        return when {
            // A non-null list takes precedence even when empty; an empty list has no denied entry,
            // so it yields DECISION_TABLE_ALREADY_EXISTS.
            checkRightResultList != null -> createRightsValidationMessage(checkRightResultList)
            possibleExistingCode.isPresent -> createExistingCodeMessage()
            else -> emptyList()
        }
    }

    private fun createRightsValidationMessage(checkRightResultList: List<CheckRightResult>): List<ValidationMessage> {
        val messageCode = if (checkRightResultList.any { e -> !e.authorized }) {
            MessageCode.DECISION_TABLE_ALREADY_EXISTS_UNAUTHORIZED_ACCESS
        } else {
            MessageCode.DECISION_TABLE_ALREADY_EXISTS
        }
        return listOf(possibleExistingCodeToValidationMessage(messageCode))
    }

    /**
     * Falls back to the requested code when no existing code was found.
     */
    private fun possibleExistingCodeToValidationMessage(messageCode: MessageCode) =
        possibleExistingCode
            .map { ValidationMessage.error(messageCode, it) }
            .orElseGet { ValidationMessage.error(messageCode, code) }

    private fun createExistingCodeMessage() =
        listOf(ValidationMessage.error(MessageCode.DECISION_TABLE_ALREADY_EXISTS, code))
}
