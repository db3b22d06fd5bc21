/*
 * Checks whether a flow code clashes with an existing flow and whether the caller may modify it.
 * When rights results are supplied, one error is returned: the unauthorized-access variant if any
 * right is denied, otherwise the already-exists error. Without rights results, an error appears
 * only when an existing code is present.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationMessage
import java.util.Optional

data class FlowNotExistOrAuthorizedToModifyRule(
    val code: String,
    val checkedRights: List<CheckRightResult>?,
    val possibleExistingCode: Optional<String>
) : FlowValidationRule {

    override fun validate(): List<ValidationMessage> {
        // A non-null rights list, even an empty one, gives exactly one message; an empty list
        // yields FLOW_ALREADY_EXISTS.
        if (checkedRights != null) {
            return createRightsValidationMessage(checkedRights)
        }

        return if (possibleExistingCode.isPresent) createExistingCodeMessage() else listOf()
    }

    private fun createRightsValidationMessage(checkRightResultList: List<CheckRightResult>): List<ValidationMessage> {
        return listOf(
            checkRightResultList.firstOrNull { !it.authorized }
                ?.let { possibleExistingCodeToValidationMessage(MessageCode.FLOW_ALREADY_EXISTS_UNAUTHORIZED_ACCESS) }
                ?: possibleExistingCodeToValidationMessage(MessageCode.FLOW_ALREADY_EXISTS)
        )
    }

    /**
     * Uses the existing code with its prefix removed, and falls back to this rule's own code when
     * there is none.
     */
    private fun possibleExistingCodeToValidationMessage(messageCode: MessageCode): ValidationMessage =
        possibleExistingCode
            .map { FlowPrefix.withoutPrefix(it) }
            .map { ValidationMessage.error(messageCode, it) }
            .orElseGet { ValidationMessage.error(messageCode, code) }

    /**
     * Reports this rule's own code, not the existing one.
     */
    private fun createExistingCodeMessage(): List<ValidationMessage> {
        return listOf(
            ValidationMessage.error(
                MessageCode.FLOW_ALREADY_EXISTS, code
            )
        )
    }
}
