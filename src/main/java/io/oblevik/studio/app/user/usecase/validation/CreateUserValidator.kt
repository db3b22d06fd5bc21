/*
 * Validates user creation: only when the command asks for a typed password is that password
 * checked against the constraints checker, and every other initial password status yields no
 * rules.
 */
package io.oblevik.studio.app.user.usecase.validation

import io.oblevik.studio.app.security.PasswordConstraintsChecker
import io.oblevik.studio.app.security.PasswordConstraintsValidationRule
import io.oblevik.studio.app.user.dto.CreateUserCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.domain.user.vo.InitialPasswordStatus

class CreateUserValidator(
  val command: CreateUserCommand,
  val passwordConstraintsChecker: PasswordConstraintsChecker
) : Validator() {

  override fun rules(): List<ValidationRule> = when {
    // requireNotNull throws IllegalArgumentException when the status is TYPE_PASSWORD but password
    // is null, so such a command fails inside rules() instead of producing a validation message.
    command.initialPasswordStatus == InitialPasswordStatus.TYPE_PASSWORD ->
      listOf(
        PasswordConstraintsValidationRule(requireNotNull(command.password), passwordConstraintsChecker)
      )
    else -> emptyList()
  }

}
