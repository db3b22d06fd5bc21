/*
 * Maps the domain test case to and from a flat shape that the Jackson mapper can serialize. of
 * unwraps the value objects (the expected result and type to their strings), and toTestCase wraps
 * them again. write and read run that shape through the mapper, and both directions keep the order
 * of elements and arguments.
 */
package io.oblevik.studio.app.test.out.adapter.jdbc

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.Type
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue

/**
 * A test case as its JSON body column holds it (test cases and the tests of packages alike). The
 * argument descriptions are not stored: they are read from the context when the test is read.
 */
data class TestCaseBody(
    val tolerance: Tolerance,
    val elements: List<ElementState>,
    val arguments: List<ArgumentState>,
    val columnDelimiter: ColumnDelimiter,
) {
    /**
     * The expected result is kept as the raw string of its value object.
     */
    data class ElementState(val code: String, val type: ElementType, val expectedResult: String)

    /**
     * The type is stored as its unwrapped string and wrapped in Type again on read.
     */
    data class ArgumentState(val code: String, val type: String, val value: String)

    fun toTestCase() = TestCase(
        tolerance,
        elements.map { Element(it.code, it.type, ExpectedResult(it.expectedResult)) },
        arguments.map { Argument(it.code, Type(it.type), it.value) },
        columnDelimiter,
    )

    companion object {
        fun of(testCase: TestCase) = TestCaseBody(
            testCase.tolerance,
            testCase.elements.map { ElementState(it.code, it.type, it.expectedResult.value) },
            testCase.arguments.map { ArgumentState(it.code, it.type.unwrap(), it.value) },
            testCase.columnDelimiter,
        )

        fun write(objectMapper: ObjectMapper, testCase: TestCase): String = objectMapper.writeValueAsString(of(testCase))

        // JSON that doesn't fit this shape fails inside the mapper; nothing here catches it.
        fun read(objectMapper: ObjectMapper, json: String): TestCase = objectMapper.readValue<TestCaseBody>(json).toTestCase()
    }
}
