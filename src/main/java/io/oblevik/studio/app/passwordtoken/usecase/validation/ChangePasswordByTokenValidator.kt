/*
 * Supplies the validation rules for a password change by token, which the change use case runs
 * before the port is called.
 */
package io.oblevik.studio.app.passwordtoken.usecase.validation

import io.oblevik.studio.app.passwordtoken.dto.ChangePasswordByTokenCommand
import io.oblevik.studio.app.security.PasswordConstraintsChecker
import io.oblevik.studio.app.security.PasswordConstraintsValidationRule
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ChangePasswordByTokenValidator(
    val command: ChangePasswordByTokenCommand,
    val passwordConstraintsChecker: PasswordConstraintsChecker
) : Validator() {

    /**
     * The single rule checks only the new password against the injected constraints checker; the
     * token itself is not validated here.
     */
    override fun rules(): List<ValidationRule> = listOf(
        PasswordConstraintsValidationRule(command.newPassword, passwordConstraintsChecker),
    )

}
