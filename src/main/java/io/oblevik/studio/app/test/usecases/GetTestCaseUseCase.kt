/*
 * Loads one test case by name and profile code. It then fills in each argument's description
 * through a second port, per argument, for the same profile. The result copies the name,
 * tolerance, elements, enriched arguments and column delimiter.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.test.dto.GetTestCaseQuery
import io.oblevik.studio.app.test.dto.GetTestCaseResult
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionEvent
import io.oblevik.studio.app.test.out.port.GetTestCaseContextArgumentDescriptionPort
import io.oblevik.studio.app.test.out.port.GetTestCaseEvent
import io.oblevik.studio.app.test.out.port.GetTestCasePort
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.vo.Argument

class GetTestCaseUseCase(private val getTestCasePort: GetTestCasePort,
                         private val getTestCaseContextArgumentDescriptionPort: GetTestCaseContextArgumentDescriptionPort) : UseCase<GetTestCaseQuery, GetTestCaseResult> {

    /**
     * The profile code may be null. It is passed unchanged to both the test-case lookup and every
     * description lookup.
     */
    override fun handle(input: GetTestCaseQuery): GetTestCaseResult {
        return GetTestCaseEvent(input.name, input.profileCode)
                .let(getTestCasePort::handle)
                .let{toResult(it, input.profileCode)}
    }

    private fun toResult(namedTestCase: NamedTestCase, profileCode: String?): GetTestCaseResult = GetTestCaseResult(
            namedTestCase.name,
            namedTestCase.testCase.tolerance,
            namedTestCase.testCase.elements,
            fillArgumentsDescription(namedTestCase.testCase.arguments, profileCode),
            namedTestCase.testCase.columnDelimiter
    )

    /**
     * This changes the Argument objects from the port in place and returns the same instances. So
     * the returned test case's own argument list also shows the new descriptions. There is one
     * port call per argument; for example, three arguments make three calls, and an empty list
     * makes none.
     */
    private fun fillArgumentsDescription(arguments: List<Argument>, profileCode: String?): List<Argument> {
        return arguments.map {
            it.description = getTestCaseContextArgumentDescriptionPort
                    .handle(GetTestCaseContextArgumentDescriptionEvent(it.code, profileCode))

            it
        }
    }
}
