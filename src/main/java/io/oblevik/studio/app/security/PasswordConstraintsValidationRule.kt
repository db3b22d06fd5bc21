/*
 * Adapts the password constraints checker to the validation rule contract: a failed check gives a
 * single error message and a passing check gives no messages.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class PasswordConstraintsValidationRule(val password: CharSequence, val passwordConstraintsChecker: PasswordConstraintsChecker) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        return if (!passwordConstraintsChecker.check(password)) {
            listOf(ValidationMessage.error(MessageCode.PASSWORD_CONSTRAINTS_DO_NOT_MEET))
        } else emptyList()
    }
}
