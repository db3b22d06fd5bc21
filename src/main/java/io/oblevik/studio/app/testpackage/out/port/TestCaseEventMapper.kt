/*
 * Converts the test case command objects into domain test case objects. It works top-down: a named
 * test case maps its inner test case, which maps its elements and arguments with the overloads
 * below.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.NamedTestCase as NamedTestCaseCommand
import io.oblevik.studio.app.testpackage.dto.TestCase as TestCaseCommand
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.Type

object TestCaseEventMapper {

    fun from(named: NamedTestCaseCommand): NamedTestCase =
        NamedTestCase(named.name, from(named.testCase))

    /**
     * Tolerance and column delimiter are copied unchanged, while elements and arguments keep their
     * list order.
     */
    fun from(testCase: TestCaseCommand): TestCase =
        TestCase(
            tolerance = testCase.tolerance,
            elements = testCase.elements.map { from(it) },
            arguments = testCase.arguments.map { from(it) },
            columnDelimiter = testCase.columnDelimiter
        )

    /**
     * An element with no expected result gets ExpectedResult.EMPTY instead of null, so the domain
     * element always holds a value.
     */
    fun from(element: TestCaseCommand.Element): Element =
        Element(
            code = element.code,
            type = element.type,
            expectedResult = element.expectedResult?.let { ExpectedResult(it) } ?: ExpectedResult.EMPTY
        )

    /**
     * The raw argument type is wrapped in the Type value object, and code and value pass through
     * as given.
     */
    fun from(argument: TestCaseCommand.Argument): Argument =
        Argument(
            code = argument.code,
            type = Type(argument.type),
            value = argument.value
        )

}
