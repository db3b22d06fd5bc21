/*
 * Lists test case packages: an empty GetTestCasePackageListEvent is sent to the output port, and
 * the port's answer is wrapped in a GetTestCasePackageListResult.
 */
package io.oblevik.studio.app.testpackage.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageListQuery
import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageListResult
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListEvent
import io.oblevik.studio.app.testpackage.out.port.GetTestCasePackageListPort

internal class GetTestCasePackageListUseCase (
    private val getTestCasePackageListPort: GetTestCasePackageListPort
) : UseCase<GetTestCasePackageListQuery, GetTestCasePackageListResult> {

    override fun handle(input: GetTestCasePackageListQuery): GetTestCasePackageListResult {
        // The query argument is never read, so every call makes the same request to the port,
        // whatever the query holds.
        return GetTestCasePackageListEvent()
            .let { getTestCasePackageListPort.handle(it) }
            .let { GetTestCasePackageListResult(it) }
    }

}
