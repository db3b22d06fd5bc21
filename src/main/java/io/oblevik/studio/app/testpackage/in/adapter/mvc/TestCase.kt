/*
 * Request model for one test case: its tolerance, column delimiter, expected per-element results
 * and typed arguments.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Tolerance

data class TestCase(
    val tolerance: Tolerance = Tolerance(),
    val columnDelimiter: ColumnDelimiter,
    val elements: List<Element>,
    val arguments: List<Argument>
) {
    data class Element(
        val code: String,
        val type: ElementType,
        val expectedResult: String?
    )

    /**
     * Type and value are both kept as plain strings, and only the description may be null.
     */
    data class Argument(
        val code: String,
        val type: String,
        val value: String,
        val description: String?
    )
}
