/*
 * Runs a test case without storing it. The command is validated, turned into a domain test case
 * and sent with its run options to the run port, whose outcome is copied field by field into the
 * result DTO.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.test.dto.RunTestCaseCommand
import io.oblevik.studio.app.test.dto.RunTestCaseResult
import io.oblevik.studio.app.test.out.port.RunTestCaseEvent
import io.oblevik.studio.app.test.out.port.RunTestCasePort
import io.oblevik.studio.app.test.usecases.validation.RunTestCaseValidator
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.test.TestCaseResult
import io.oblevik.studio.domain.test.vo.Tolerance

class RunTestCaseUseCase(private val runTestCasePort: RunTestCasePort) :
    UseCase<RunTestCaseCommand, RunTestCaseResult> {

    override fun handle(input: RunTestCaseCommand): RunTestCaseResult {
        // Validation comes first, so a rejected command throws BusinessValidationException before
        // any test case is built or run.
        validate(input)

        val namedTestCase = TestCaseFactory.from(input)

        // Only the inner test case is passed on, and the empty name the factory gives run commands
        // is dropped; the tolerance is always the default.
        val event = RunTestCaseEvent(
            Tolerance.default(),
            namedTestCase.testCase,
            input.profileCode,
            input.profiler,
            input.repeat
        )

        return toResult(runTestCasePort.handle(event))
    }

    private fun validate(input: RunTestCaseCommand) {
        val validationResult = RunTestCaseValidator(input).validate()
        if (validationResult.isError()) {
            throw BusinessValidationException(validationResult)
        }
    }

    private fun toResult(testCaseResult: TestCaseResult) = RunTestCaseResult(
        testCaseResult.failures,
        testCaseResult.errors,
        testCaseResult.successes,
        testCaseResult.evaluationTime,
        testCaseResult.elements,
        testCaseResult.arguments
    )

}
