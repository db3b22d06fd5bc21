/*
 * Translates test-case data between three shapes: the web-layer types declared in this package,
 * the application dto types, and the domain test types. The toCommand overloads go inward, from
 * web request types to dto types. The from overloads go outward, from domain types to web types.
 * Larger overloads call the smaller ones, so a named case maps its inner test case the same way as
 * a bare one. Element and argument lists keep their order because each is mapped with map.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element

object TestCaseMapper {

    /**
     * The dto types are written with full package names because the simple names here resolve to
     * this package's own web types.
     */
    fun toCommand(namedWithResult: NamedTestCaseWithResult): io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult {
        return io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult(
            namedTestCase = toCommand(namedWithResult.namedTestCase),
            results = namedWithResult.results.map {
                io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult.ElementResult(
                    code = it.code,
                    resultType = it.resultType,
                    computedResult = it.computedResult,
                )
            },
        )
    }

    fun toCommand(named: NamedTestCase): io.oblevik.studio.app.testpackage.dto.NamedTestCase {
        return io.oblevik.studio.app.testpackage.dto.NamedTestCase(
            name = named.name,
            testCase = toCommand(named.testCase)
        )
    }

    fun toCommand(testCase: TestCase): io.oblevik.studio.app.testpackage.dto.TestCase {
        return io.oblevik.studio.app.testpackage.dto.TestCase(
            columnDelimiter = testCase.columnDelimiter,
            tolerance = testCase.tolerance,
            elements = testCase.elements.map {
                io.oblevik.studio.app.testpackage.dto.TestCase.Element(
                    code = it.code,
                    type = it.type,
                    expectedResult = it.expectedResult,
                )
            },
            arguments = testCase.arguments.map {
                io.oblevik.studio.app.testpackage.dto.TestCase.Argument(
                    code = it.code,
                    type = it.type,
                    value = it.value,
                )
            }
        )
    }

    fun from(named: io.oblevik.studio.domain.test.NamedTestCase): NamedTestCase {
        return NamedTestCase(
            name = named.name,
            testCase = from(named.testCase)
        )
    }

    fun from(testCase: io.oblevik.studio.domain.test.TestCase): TestCase {
        return TestCase(
            tolerance = testCase.tolerance,
            columnDelimiter = testCase.columnDelimiter,
            elements = testCase.elements.map(::from),
            arguments = testCase.arguments.map(::from),
        )
    }

    /**
     * The domain expected result is a wrapper, so its raw value is read here.
     */
    fun from(element: Element): TestCase.Element {
        return TestCase.Element(
            code = element.code,
            type = element.type,
            expectedResult = element.expectedResult.value,
        )
    }

    /**
     * The argument type is unwrapped to the plain value the web type holds, and the description is
     * kept on this outward path.
     */
    fun from(argument: Argument): TestCase.Argument {
        return TestCase.Argument(
            code = argument.code,
            type = argument.type.unwrap(),
            value = argument.value,
            description = argument.description,
        )
    }
}
