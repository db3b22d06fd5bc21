/*
 * Creates a test case. handle checks create access, validates the command, builds the test case
 * with TestCaseFactory and sends it to the creation port. The port is reached only after both
 * checks return without throwing.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.test.dto.CreateTestCaseCommand
import io.oblevik.studio.app.test.dto.CreateTestCaseResult
import io.oblevik.studio.app.test.out.port.CreateTestCaseEvent
import io.oblevik.studio.app.test.out.port.CreateTestCasePort
import io.oblevik.studio.app.test.usecases.validation.CreateTestCaseValidator
import io.oblevik.studio.app.validation.BusinessValidationException

class CreateTestCaseUseCase(
    private val createTestCasePort: CreateTestCasePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<CreateTestCaseCommand, CreateTestCaseResult> {

    /**
     * Returns SUCCESS whenever it returns at all; failures surface as exceptions from the access
     * check, the validator or the port.
     */
    override fun handle(input: CreateTestCaseCommand): CreateTestCaseResult {
        authorizationFacade.checkCreateTestCaseAccess()
        validate(input)
        val event = CreateTestCaseEvent(TestCaseFactory.from(input))
        createTestCasePort.handle(event)

        return CreateTestCaseResult.SUCCESS
    }

    /**
     * Any error in the validator's result stops creation with BusinessValidationException before a
     * test case is built.
     */
    private fun validate(input: CreateTestCaseCommand) {
        val validationResult = CreateTestCaseValidator(input).validate()
        if (validationResult.isError()) {
            throw BusinessValidationException(validationResult)
        }
    }
}
