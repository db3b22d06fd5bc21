/*
 * Runs a test case package. The command is validated first and then turned into a
 * RunTestCasePackageEvent for the output port. Each TestCaseResult the port returns is rebuilt,
 * and the collected results are wrapped in a RunTestCasePackageResult. No authorization check runs
 * here.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.RunTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.RunTestCasePackagePort
import io.oblevik.studio.app.testpackage.usecases.validation.RunTestCasePackageValidator
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.test.TestCaseResult

internal class RunTestCasePackageUseCase (
    private val runTestCasePackagePort: RunTestCasePackagePort
) : UseCase<RunTestCasePackageCommand, RunTestCasePackageResult> {

    override fun handle(input: RunTestCasePackageCommand): RunTestCasePackageResult {
        // Validation comes before the event is built, so an invalid command never reaches the
        // port.
        validate(input)

        return input
            .let { RunTestCasePackageEvent.from(it) }
            .let { runTestCasePackagePort.handle(it) }
            .map { toResult(it) }
            .let { RunTestCasePackageResult(it) }
    }

    /**
     * Throws BusinessValidationException carrying the validator's outcome when that outcome
     * reports an error; otherwise it returns normally.
     */
    private fun validate(input: RunTestCasePackageCommand) {
        RunTestCasePackageValidator(input)
            .validate()
            .also { if(it.isError()) throw BusinessValidationException(it) }
    }

    /**
     * Builds a new TestCaseResult from the same six field values, so the returned objects are
     * distinct from the port's objects.
     */
    private fun toResult(result: TestCaseResult) =
        TestCaseResult(
            failures = result.failures,
            errors = result.errors,
            successes = result.successes,
            evaluationTime = result.evaluationTime,
            elements = result.elements,
            arguments = result.arguments
        )

}
