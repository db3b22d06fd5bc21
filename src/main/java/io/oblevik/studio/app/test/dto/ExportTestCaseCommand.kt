/*
 * Export request that passes the common test case fields to TestCaseCommand and adds a list of
 * per-element results.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.ComputedResult
import io.oblevik.studio.domain.test.vo.ResultType

class ExportTestCaseCommand(
    name: String,
    elements: List<Element>,
    arguments: List<Argument>,
    columnDelimiter: ColumnDelimiter,
    val elementResults: List<ElementResultCommand>
) : TestCaseCommand(name = name, elements = elements, arguments = arguments, columnDelimiter = columnDelimiter) {

    /**
     * Result for one element code; computedResult is nullable, so it may be absent.
     */
    data class ElementResultCommand(
        val code: String,
        val resultType: ResultType,
        val computedResult: ComputedResult?
    )
}
