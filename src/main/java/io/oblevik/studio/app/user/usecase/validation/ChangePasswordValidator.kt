/*
 * Validates a password change with a single rule that checks the command's new password against
 * the supplied constraints checker.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.security.PasswordConstraintsChecker
import io.oblevik.studio.app.security.PasswordConstraintsValidationRule
import io.oblevik.studio.app.user.dto.ChangeUserPasswordCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ChangePasswordValidator(
  val command: ChangeUserPasswordCommand,
  val passwordConstraintsChecker: PasswordConstraintsChecker
) : Validator() {

  /**
   * The rule is created on each call from command.newPassword at that moment, and no other field
   * of the command is checked here.
   */
  override fun rules(): List<ValidationRule> = listOf(
    PasswordConstraintsValidationRule(command.newPassword, passwordConstraintsChecker)
  )

}
