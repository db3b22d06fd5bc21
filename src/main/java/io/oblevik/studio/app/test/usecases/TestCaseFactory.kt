/*
 * Turns test case commands into domain NamedTestCase objects. Each one wraps a TestCase built with
 * the default tolerance, the command's elements and arguments mapped one to one, and its column
 * delimiter. The three overloads differ only in the command type they accept and in the name they
 * set: run commands get an empty name.
 */
package io.oblevik.studio.app.test.usecases

import io.oblevik.studio.app.test.dto.RunTestCaseCommand
import io.oblevik.studio.app.test.dto.TestCaseCommand
import io.oblevik.studio.app.test.dto.UpdateTestCaseCommand
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.Type

object TestCaseFactory {

    fun from(command: TestCaseCommand): NamedTestCase {
        return with(command) {
            NamedTestCase(
                name,
                TestCase(
                    Tolerance.default(),
                    elements.map { it.toElement() },
                    arguments.map { it.toArgument() },
                    columnDelimiter
                )
            )
        }
    }

    fun from(command: UpdateTestCaseCommand): NamedTestCase {
        return with(command) {
            NamedTestCase(
                name,
                TestCase(
                    Tolerance.default(),
                    elements.map { it.toElement() },
                    arguments.map { it.toArgument() },
                    columnDelimiter
                )
            )
        }
    }

    fun from(command: RunTestCaseCommand): NamedTestCase {
        return with(command) {
            // The name is empty because RunTestCaseUseCase passes on only the inner TestCase.
            NamedTestCase(
                "",
                TestCase(
                    Tolerance.default(),
                    elements.map { it.toElement() },
                    arguments.map { it.toArgument() },
                    columnDelimiter
                )
            )
        }
    }

    /**
     * The type string is wrapped in Type, while code, value and description are copied as they
     * are.
     */
    private fun TestCaseCommand.Argument.toArgument() =
        Argument(code, Type(type), value, description)

    /**
     * A null expected result becomes ExpectedResult.EMPTY rather than a null field.
     */
    private fun TestCaseCommand.Element.toElement() =
        Element(code, type, expectedResult?.let { ExpectedResult(it) } ?: ExpectedResult.EMPTY)
}
