/*
 * Creates a user. The caller's create access is checked first, then CreateUserValidator checks the
 * command, including the password constraints. Only a command that passes both becomes a
 * CreateUserEvent for the outgoing port.
 */
package io.oblevik.studio.app.user.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.PasswordConstraintsChecker
import io.oblevik.studio.app.user.dto.CreateUserCommand
import io.oblevik.studio.app.user.dto.CreateUserResult
import io.oblevik.studio.app.user.out.port.CreateUserEvent
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.app.user.usecase.validation.CreateUserValidator
import io.oblevik.studio.app.user.usecase.validation.UserBusinessValidationException

class CreateUserUseCase(
    private val createUserPort: CreateUserPort,
    private val authorizationFacade: AuthorizationFacade,
    private val passwordConstraintsChecker: PasswordConstraintsChecker
) : UseCase<CreateUserCommand, CreateUserResult> 
{

    override fun handle(input: CreateUserCommand): CreateUserResult {
        authorizationFacade.checkCreateUserAccess()
        // The order matters: an exception from the access check means validation never runs, and a
        // validation error means the port is never called.
        validate(input)        

        val event = CreateUserEvent.from(input)
        createUserPort.handle(event)

        // Fixed result: failures surface as exceptions, not as another result value.
        return CreateUserResult.SUCCESS
    }

    /**
     * Any error from the validator is raised as UserBusinessValidationException carrying the full
     * validation result.
     */
    private fun validate(command: CreateUserCommand) {
        val validationResult =
            CreateUserValidator(command, passwordConstraintsChecker).validate()

        if (validationResult.isError()) {
            throw UserBusinessValidationException(validationResult)
        }
    }
}
