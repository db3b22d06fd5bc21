/*
 * Carries a test case's name, tolerance, domain elements, arguments and column delimiter as one
 * immutable value that compares by content.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.Tolerance

data class GetTestCaseResult(
    val name: String,
    val tolerance: Tolerance,
    val elements: List<Element>,
    val arguments: List<Argument>,
    val columnDelimiter: ColumnDelimiter
)
