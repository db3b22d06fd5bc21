/*
 * Describes one test case: its column delimiter, comparison tolerance, elements with optional
 * expected results, and arguments given as code, type and value strings.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Tolerance

data class TestCase(
    val columnDelimiter: ColumnDelimiter,
    val tolerance: Tolerance,
    val elements: List<Element>,
    val arguments: List<Argument>,
) {
    data class Element(
        val code: String,
        val type: ElementType,
        val expectedResult: String?,
    )

    data class Argument(
        val code: String,
        val type: String,
        val value: String,
    )
}
