/*
 * Lists test cases by asking the list port with an empty event. Each returned descriptor is
 * reduced to its name, last modifier and modification date.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.test.dto.GetTestCaseListQuery
import io.oblevik.studio.app.test.dto.GetTestCaseListResult
import io.oblevik.studio.app.test.out.port.GetTestCaseListEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseListPort
import io.oblevik.studio.domain.test.TestCaseDescriptor

class GetTestCaseListUseCase(private val getTestCaseListPort: GetTestCaseListPort) : UseCase<GetTestCaseListQuery, List<GetTestCaseListResult>> {
    /**
     * The query is not read: the event carries no fields. Every call asks the port the same
     * question, and results keep the port's order.
     */
    override fun handle(input: GetTestCaseListQuery): List<GetTestCaseListResult> =
            GetTestCaseListEvent().let(getTestCaseListPort::handle).map(::toTestCaseListResult)

    /**
     * Any other descriptor fields are dropped.
     */
    private fun toTestCaseListResult(testCaseDescriptor: TestCaseDescriptor) =
            GetTestCaseListResult(
                    testCaseDescriptor.name,
                    testCaseDescriptor.modifiedBy,
                    testCaseDescriptor.modifiedDate
            )
}
