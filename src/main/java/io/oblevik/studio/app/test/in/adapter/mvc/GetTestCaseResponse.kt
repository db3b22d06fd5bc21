/*
 * Builds the detail-view response for one test case. It reuses TestCaseResultMapper to convert the
 * result's elements and arguments and passes the column delimiter through as is.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

import io.oblevik.studio.app.test.dto.GetTestCaseResult
import io.oblevik.studio.app.test.dto.TestCaseResultMapper
import io.oblevik.studio.domain.test.vo.ColumnDelimiter

data class GetTestCaseResponse(
    val elements: List<ElementResponse>,
    val arguments: List<ArgumentResponse>,
    val columnDelimiter: ColumnDelimiter
) {
    companion object {
        fun from(result: GetTestCaseResult): GetTestCaseResponse {
            // The mapper's two-part result is destructured with elements first, then arguments,
            // matching the constructor's parameter order.
            val (elements, arguments) = TestCaseResultMapper.map(result.elements, result.arguments)
            return GetTestCaseResponse(elements, arguments, result.columnDelimiter)
        }
    }
}
