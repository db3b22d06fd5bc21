/*
 * Holds a converted test case (name, elements, arguments, tolerance and column delimiter) and, as
 * a data class, compares by value.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.Tolerance

data class ConvertTestCaseResult(
    val name: String,
    val elements: List<Element>,
    val arguments: List<Argument>,
    val tolerance: Tolerance,
    val columnDelimiter: ColumnDelimiter
)
