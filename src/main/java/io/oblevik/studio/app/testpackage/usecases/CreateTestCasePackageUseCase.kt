/*
 * Creates a test case package. It checks the caller's access, maps the command to an event and
 * passes it to the create port. It then reports success.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.testpackage.dto.CreateTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.CreateTestCasePackageResult
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackageEvent
import io.oblevik.studio.app.testpackage.out.port.CreateTestCasePackagePort

class CreateTestCasePackageUseCase(
    private val createTestCasePackagePort: CreateTestCasePackagePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<CreateTestCasePackageCommand, CreateTestCasePackageResult> {

    override fun handle(input: CreateTestCasePackageCommand): CreateTestCasePackageResult {
        // This runs before the event is built, so if the check throws, nothing reaches the port.
        authorizationFacade.checkCreateTestCasePackageAccess()
        val event = CreateTestCasePackageEvent.from(input)
        createTestCasePackagePort.handle(event)
        // The result is always SUCCESS, so failures reach the caller only as exceptions from the
        // check or the port.
        return CreateTestCasePackageResult.SUCCESS
    }

}
