/*
 * Changes a password by token. The command is first checked against the password rules. Only if
 * that passes is it turned into an event and handed to the outbound port, whose answer is wrapped
 * in a successful result.
 */
package io.oblevik.studio.app.passwordtoken.usecase

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.passwordtoken.dto.ChangePasswordByTokenCommand
import io.oblevik.studio.app.passwordtoken.dto.ChangePasswordByTokenResult
import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenEvent
import io.oblevik.studio.app.passwordtoken.out.port.ChangePasswordByTokenPort
import io.oblevik.studio.app.passwordtoken.usecase.validation.ChangePasswordByTokenValidator
import io.oblevik.studio.app.passwordtoken.usecase.validation.PasswordTokenBusinessValidationException
import io.oblevik.studio.app.security.PasswordConstraintsChecker

class ChangePasswordByTokenUseCase(
    private val changePasswordByTokenPort: ChangePasswordByTokenPort,
    private val passwordConstraintsChecker: PasswordConstraintsChecker
    ) : UseCase<ChangePasswordByTokenCommand, ChangePasswordByTokenResult> {

    override fun handle(input: ChangePasswordByTokenCommand) = input.run {
        // Runs before the event is built, so a rejected password throws and the port is never
        // called.
        validate(input)
        ChangePasswordByTokenEvent.from(input)
            .let { changePasswordByTokenPort.handle(it) }
            .let { ChangePasswordByTokenResult(Status.SUCCESS, it) }
    }

    private fun validate(command: ChangePasswordByTokenCommand) {
        // A new validator is built for each call and holds this command; its only rule checks the
        // new password.
        val validationResult = ChangePasswordByTokenValidator(command, passwordConstraintsChecker)
            .validate()
        if (validationResult.isError()) {
            throw PasswordTokenBusinessValidationException(validationResult)
        }
    }


}
