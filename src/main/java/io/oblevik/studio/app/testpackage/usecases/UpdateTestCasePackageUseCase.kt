/*
 * Updates a test case package. After an access check, the command is validated, turned into an
 * UpdateTestCasePackageEvent and handed to the output port. A fixed SUCCESS result is returned, so
 * every failure surfaces as an exception rather than a result value.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.UpdateTestCasePackagePort
import io.oblevik.studio.app.testpackage.usecases.validation.UpdateTestCasePackageValidator
import io.oblevik.studio.app.validation.BusinessValidationException

internal class UpdateTestCasePackageUseCase (
    private val updateTestCasePackagePort: UpdateTestCasePackagePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateTestCasePackageCommand, UpdateTestCasePackageResult> {

    override fun handle(input: UpdateTestCasePackageCommand): UpdateTestCasePackageResult {
        // If this check throws, the command is neither validated nor sent to the port.
        authorizationFacade.checkUpdateTestCasePackageAccess()

        input
            .also { validate(it) }
            .let { UpdateTestCasePackageEvent.from(it) }
            .also { updateTestCasePackagePort.handle(it) }

        return UpdateTestCasePackageResult.SUCCESS
    }

    /**
     * Throws BusinessValidationException with the validator's outcome when that outcome is an
     * error; otherwise it returns without effect.
     */
    private fun validate(input: UpdateTestCasePackageCommand) {
        UpdateTestCasePackageValidator(input)
            .validate()
            .also { if(it.isError()) throw BusinessValidationException(it) }
    }

}
