/*
 * Deletes a test case package. After an access check, the command is turned into a
 * DeleteTestCasePackageEvent and passed to the output port. A fixed SUCCESS result is returned,
 * and the port's return value is not used.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.testpackage.dto.DeleteTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.DeleteTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.DeleteTestCasePackagePort

internal class DeleteTestCasePackageUseCase (
    private val deleteTestCasePackagePort: DeleteTestCasePackagePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteTestCasePackageCommand, DeleteTestCasePackageResult> {

    override fun handle(input: DeleteTestCasePackageCommand): DeleteTestCasePackageResult {
        // The check runs first, so if it throws, no event is built or sent to the port.
        authorizationFacade.checkDeleteTestCasePackageAccess()

        // Any failure has to come out as an exception, because SUCCESS is returned whenever this
        // chain completes.
        input
            .let { DeleteTestCasePackageEvent.from(it) }
            .also { deleteTestCasePackagePort.handle(it) }

        return DeleteTestCasePackageResult.SUCCESS
    }

}
