/*
 * Deletes test cases only after the caller passes an access check. It turns the command into an
 * event and hands that event to the deletion port.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.test.dto.DeleteTestCasesCommand
import io.oblevik.studio.app.test.dto.DeleteTestCasesResult
import io.oblevik.studio.app.test.out.port.DeleteTestCasesEvent
import io.oblevik.studio.app.test.out.port.DeleteTestCasesPort

class DeleteTestCasesUseCase(
    private val deleteTestCasesPort: DeleteTestCasesPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DeleteTestCasesCommand, DeleteTestCasesResult> {
    override fun handle(input: DeleteTestCasesCommand): DeleteTestCasesResult {
        // This runs before the event is built. The port is reached only once the access check has
        // returned normally.
        authorizationFacade.checkDeleteTestCaseAccess()

        input.toEvent().let(deleteTestCasesPort::handle)

        // Nothing from the port is passed back. The same SUCCESS value is returned whenever the
        // port call finishes.
        return DeleteTestCasesResult.SUCCESS
    }
}
