/*
 * Updates a stored test case in three steps. Access is checked, then the command is validated,
 * then it is converted by TestCaseFactory and handed to the update port inside an
 * UpdateTestCaseEvent.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.test.dto.UpdateTestCaseCommand
import io.oblevik.studio.app.test.dto.UpdateTestCaseResult
import io.oblevik.studio.app.test.out.port.UpdateTestCaseEvent
import io.oblevik.studio.app.test.out.port.UpdateTestCasePort
import io.oblevik.studio.app.test.usecases.validation.UpdateTestCaseValidator
import io.oblevik.studio.app.validation.BusinessValidationException

class UpdateTestCaseUseCase(
    private val updateTestCasePort: UpdateTestCasePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateTestCaseCommand, UpdateTestCaseResult> {

    override fun handle(input: UpdateTestCaseCommand): UpdateTestCaseResult {
        // Access is checked before validation, so even a malformed command goes through the access
        // check first.
        authorizationFacade.checkUpdateTestCaseAccess()

        validate(input)

        val namedTestCase = TestCaseFactory.from(input)
        val event = UpdateTestCaseEvent(namedTestCase)
        updateTestCasePort.handle(event)

        // The port's return value is not read, so a failure can only surface as an exception;
        // otherwise SUCCESS is returned.
        return UpdateTestCaseResult.SUCCESS
    }

    private fun validate(input: UpdateTestCaseCommand) {
        val validationResult = UpdateTestCaseValidator(input).validate()
        if (validationResult.isError()) {
            throw BusinessValidationException(validationResult)
        }
    }
}
