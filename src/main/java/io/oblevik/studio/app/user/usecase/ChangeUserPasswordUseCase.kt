/*
 * Changes a user's password in a fixed order. An access check runs first, then
 * ChangePasswordValidator checks the command against the password constraints. Only then is the
 * command turned into a ChangeUserPasswordEvent and handed to the outgoing port.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.PasswordConstraintsChecker
import io.oblevik.studio.app.user.dto.ChangeUserPasswordCommand
import io.oblevik.studio.app.user.dto.UpdatePasswordResult
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordEvent
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordPort
import io.oblevik.studio.app.user.usecase.validation.ChangePasswordValidator
import io.oblevik.studio.app.user.usecase.validation.UserBusinessValidationException

class ChangeUserPasswordUseCase(
    private val changeUserPasswordPort: ChangeUserPasswordPort,
    private val authorizationFacade: AuthorizationFacade,
    private val passwordConstraintsChecker: PasswordConstraintsChecker
) : UseCase<ChangeUserPasswordCommand, UpdatePasswordResult> 
{

    override fun handle(input: ChangeUserPasswordCommand): UpdatePasswordResult {
        // This runs before validation, so if it throws, the command is neither validated nor sent
        // to the port.
        authorizationFacade.checkChangeUserPasswordAccess()
        validate(input)

        val event = ChangeUserPasswordEvent.from(input)
        // The port's return value is not read. The use case reports SUCCESS whenever this call
        // completes without throwing.
        changeUserPasswordPort.handle(event)
        
        return UpdatePasswordResult.SUCCESS
    }

    /**
     * A new validator is built on each call. An error result is wrapped whole in
     * UserBusinessValidationException, which ends handle before any event is built.
     */
    private fun validate(command: ChangeUserPasswordCommand) {
        val validationResult =
            ChangePasswordValidator(command, passwordConstraintsChecker).validate()
        
        if (validationResult.isError()) {
            throw UserBusinessValidationException(validationResult)
        }
    }
}
