/*
 * Describes one test case: the elements with their expected results, the input arguments, a
 * numeric tolerance and the column delimiter of its values.
 */
package io.oblevik.studio.domain.test

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.Tolerance

/**
 * All four properties take part in equality, so two test cases with equal elements and arguments
 * but a different tolerance or delimiter are not equal.
 */
data class TestCase(
    val tolerance: Tolerance,
    val elements: List<Element>,
    val arguments: List<Argument>,
    val columnDelimiter: ColumnDelimiter
) {
    /**
     * For test cases read from a workbook, which carries neither tolerance per test nor delimiter:
     * the default tolerance and the delimiter the xlsx export uses by default.
     */
    constructor(elements: List<Element>, arguments: List<Argument>) :
        this(Tolerance.default(), elements, arguments, ColumnDelimiter.VERTICAL_BAR)
}
